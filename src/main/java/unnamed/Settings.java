package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.rms.RecordEnumeration;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

//######################################################################
//# Settings
//######################################################################
/* Class holding the user's settings and storing them in a record store
 */
public final class Settings
{
    /**
     * Defaults apply whenever loadSettings finds no record or fails partway through reading.
     */
    public static short scaleRootIndex = 0;
    public static short scaleIndex = 0;
    public static short scaleType = 0;
    public static short scaleFretIndex = 0;
    public static short scaleInstrumentIndex = 0;
    public static short scaleNameIndex = 0;
    public static short rootIndex = 0;
    public static short chordIndex = 0;
    public static short fretIndex = 0;
    public static short instrumentIndex = 0;
    /**
     * Fields below this point are never saved by saveSettings or read back by loadSettings.
     */
    public static short[] scaleNotes = {0,2,3,5,7,8,10};
    public static short[] chordNotes = {0,4,7};
    
    //#### function to save settings to the given record store
    public static boolean saveSettings(RecordStore recordStore)
    {
        // open up a byte array output stream
        try
        {
            // Record layout: ten big-endian shorts, 20 bytes, in exactly the order written below;
            // loadSettings reads them in the same order, so any reordering or insertion must
            // change both methods together.
            ByteArrayOutputStream byteOutStream = new ByteArrayOutputStream();
                
            // now open up a data output stream
            DataOutputStream dataOutStream = new DataOutputStream(byteOutStream);
                
            // write the shorts into it
            dataOutStream.writeShort(Settings.scaleRootIndex);
            dataOutStream.writeShort(Settings.scaleIndex);
            dataOutStream.writeShort(Settings.scaleType);
            dataOutStream.writeShort(Settings.scaleFretIndex);
            dataOutStream.writeShort(Settings.scaleInstrumentIndex);
            dataOutStream.writeShort(Settings.scaleNameIndex);
            dataOutStream.writeShort(Settings.rootIndex);
            dataOutStream.writeShort(Settings.chordIndex);
            dataOutStream.writeShort(Settings.instrumentIndex);
            dataOutStream.writeShort(Settings.fretIndex);
            
            // now make sure that the data output stream is flushed
            dataOutStream.flush();
            
            // extract bytes from data output stream
            byte[] record = byteOutStream.toByteArray();
            
            // close dataOutStream and byteOutStream
            dataOutStream.close();
            // Every call adds a new record rather than overwriting, while loadSettings reads only
            // the first record the enumeration returns.
            byteOutStream.close();
            
            // add a record to the record store with the bytes we have created
            recordStore.addRecord(record,0,record.length);
        }
        catch(IOException ioe)
        {
            // Before the alert is shown, DisplayHolder.display must be set.
            Alert alert = new Alert("Error", "Scales detected an error in saving settings: " + ioe.getMessage() , null , AlertType.ERROR);
            alert.setTimeout(Alert.FOREVER);
            // Once the alert is dismissed, the screen goes back to whatever was showing.
            DisplayHolder.display.setCurrent(alert, DisplayHolder.display.getCurrent());
            return false;
        }
        catch(RecordStoreException rse)
        {
            Alert alert = new Alert("Error", "Scales detected an error in saving settings: " + rse.getMessage() , null , AlertType.ERROR);
            alert.setTimeout(Alert.FOREVER);
            DisplayHolder.display.setCurrent(alert, DisplayHolder.display.getCurrent());
            return false;
        }
        // if everything succeeded then return true
        return true;
    }

    //#### function to load settings from the given record store
    public static boolean loadSettings(RecordStore recordStore)
    {
        RecordEnumeration recordEnumeration = null;
        try
        {
            // No filter and no comparator, so record order is whatever the record store gives
            // back.
            recordEnumeration = recordStore.enumerateRecords(null,null,false);
                
            // extract settings if they exist
            if (recordEnumeration.hasNextElement())
            {
                // first dig out the records
                byte[] raw = recordStore.getRecord(recordEnumeration.nextRecordId());
        
                // create byte input stream
                ByteArrayInputStream byteInStream = new ByteArrayInputStream(raw);
        
                // create data input stream
                DataInputStream dataInStream = new DataInputStream(byteInStream);
        
                // read the settings in the correct order!
                Settings.scaleRootIndex = dataInStream.readShort();
                // Fields are read one by one; if a record is too short, EOFException is thrown
                // partway through, leaving the fields read so far updated and the rest at their
                // old values.
                Settings.scaleIndex = dataInStream.readShort();
                Settings.scaleType = dataInStream.readShort();
                Settings.scaleFretIndex = dataInStream.readShort();
                Settings.scaleInstrumentIndex = dataInStream.readShort();
                Settings.scaleNameIndex = dataInStream.readShort();
                Settings.rootIndex = dataInStream.readShort();
                Settings.chordIndex = dataInStream.readShort();
                Settings.instrumentIndex = dataInStream.readShort();
                // Values are not checked against range, and ChordForm hands them straight to
                // setSelectedIndex.
                Settings.fretIndex = dataInStream.readShort();
                        
                //free up memory
                dataInStream.close();
                byteInStream.close();
            }
        }
        catch (IOException ioe)
        {
            // When this returns false, the settings may be only partly loaded.
            Alert alert = new Alert("Error", "Scales detected an error in reading settings: " + ioe.getMessage() , null , AlertType.ERROR);
            alert.setTimeout(Alert.FOREVER);
            // Nothing is current yet on a first start, so the alert is given no next screen.
            DisplayHolder.display.setCurrent(alert);
            return false;
        }
        catch (RecordStoreException rse)
        {
            Alert alert = new Alert("Error", "Scales detected an error in reading settings: " + rse.getMessage() , null , AlertType.ERROR);
            alert.setTimeout(Alert.FOREVER);
            DisplayHolder.display.setCurrent(alert);
            return false;
        }
        finally
        {
            // freed whether a record was read, none was there, or a read failed
            if (recordEnumeration != null)
                recordEnumeration.destroy();
        }
        // if no errors, then return true
        return true;
    }
    
}
