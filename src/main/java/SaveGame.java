import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

/**
 * Keeps the quickest draw, "name@seconds*d1:d2", as the one record of the record store
 * BlazingGuns.DBNAME.
 */
public class SaveGame
{
    /** Returns the saved record, or null when nothing is saved. */
    public static String getGameData()
    {
        try
        {
            RecordStore recordStore = RecordStore.openRecordStore(BlazingGuns.DBNAME, false);
            try
            {
                return new String(recordStore.getRecord(1));
            }
            finally
            {
                recordStore.closeRecordStore();
            }
        }
        catch (RecordStoreException ex)
        {
            return null;
        }
    }

    /** The store is deleted and recreated, so it holds exactly the one new record. */
    public static void saveGame(String record)
    {
        try
        {
            try
            {
                RecordStore.deleteRecordStore(BlazingGuns.DBNAME);
            }
            catch (RecordStoreException ex) {}
            RecordStore recordStore = RecordStore.openRecordStore(BlazingGuns.DBNAME, true);
            byte[] bytes = record.getBytes();
            recordStore.addRecord(bytes, 0, bytes.length);
            recordStore.closeRecordStore();
        }
        catch (RecordStoreException ex) {}
    }
}
