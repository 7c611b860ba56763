/*
 * Builds the opening screen, where the user chooses to start with chords or with scales and picks
 * Next, Help or Exit. The choice list and commands are public fields for whoever handles this
 * form. Index 0 of startChoice is Chord and index 1 is Scale.
 */
package unnamed;

import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Item;
import javax.microedition.lcdui.StringItem;

//######################################################################
//# StartForm
//######################################################################
public final class StartForm extends Form
{
    public ChoiceGroup startChoice;
    public Command nextCommand, exitCommand, helpCommand;
    
    //#### constructor
    public StartForm(String title)
    {
        super(title);
        
        // create gui
        StringItem choiceText = new StringItem("", "Start with:", Item.PLAIN);
        this.append(choiceText);
        
        // An EXCLUSIVE group keeps exactly one of the two options selected, so reading the
        // selected index always yields 0 or 1.
        startChoice = new ChoiceGroup("", ChoiceGroup.EXCLUSIVE );
        startChoice.append("Chord",null);
        startChoice.append("Scale",null);
        this.append(this.startChoice);

        // add commands
        nextCommand = new Command("Next", Command.SCREEN, 1);
        exitCommand = new Command("Exit", Command.SCREEN, 1);
        helpCommand = new Command("Help", Command.SCREEN, 1);
        addCommand(this.nextCommand);
        addCommand(this.helpCommand);
        addCommand(this.exitCommand);
    }
}
