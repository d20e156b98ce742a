/*
 * Keeps string settings in one MIDP record store as records of the form "#key#value". Each call
 * opens the store, scans the records by ID and closes it. On a RecordStoreException, closeStore
 * closes whatever the shared recordStore field still holds. readValue returns an empty string for
 * an unknown key or a failure. writeValue overwrites matching records and hands off to appendValue
 * when none match.
 */
package unnamed;

import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

public final class SettingsStore {
   private static String recordStoreName = "moonglabsadsserver";
   private static RecordStore recordStore;

   private SettingsStore() {
   }

   public static String readValue(String key) {
      String _retValue = "";

      try {
         recordStore = RecordStore.openRecordStore(recordStoreName, true);

         // IDs are taken as 1 up to getNumRecords(), which holds while no record has been deleted;
         // a missing ID throws, and the method returns an empty string.
         for(int i = 1; i <= recordStore.getNumRecords(); ++i) {
            String _compareValue = "#" + key + "#";
            byte[] _record = recordStore.getRecord(i);
            String _resultValue = new String(_record);
            if (_resultValue.indexOf(_compareValue) >= 0) {
               // The value is everything after the marker; when several records match, the last
               // one wins.
               _retValue = _resultValue.substring(_resultValue.indexOf(_compareValue) + _compareValue.length());
            }
         }

         recordStore.closeRecordStore();
         return _retValue;
      } catch (RecordStoreException _ex) {
         closeStore();
         return "";
      }
   }

   public static String writeValue(String key, String value) {
      String _buffer = "";

      try {
         recordStore = RecordStore.openRecordStore(recordStoreName, true);

         // Every record holding the key is overwritten, not just the first.
         // One that already holds the value is left alone: each setRecord rewrites the whole store.
         for(int i = 1; i <= recordStore.getNumRecords(); ++i) {
            String _compareValue = "#" + key + "#";
            byte[] _record = recordStore.getRecord(i);
            String _resultValue = new String(_record);
            if (_resultValue.indexOf(_compareValue) >= 0) {
               _buffer = "#" + key + "#" + value;
               if (_resultValue.equals(_buffer)) {
                  continue;
               }
               recordStore.setRecord(i, _buffer.getBytes(), 0, _buffer.getBytes().length);
            }
         }

         recordStore.closeRecordStore();
         // _buffer stays the same literal it started with unless a record matched, so == is true
         // only when no record holds the key.
         if (_buffer == "") {
            // The store is closed first because appendValue reopens it.
            return appendValue(key, value);
         }

         return "";
      } catch (RecordStoreException _ex) {
         closeStore();
         // Gives an empty string on success, or the exception message, which may be null.
         return _ex.getMessage();
      }
   }

   private static String appendValue(String key, String value) {
      try {
         recordStore = RecordStore.openRecordStore(recordStoreName, true);
         String _buffer = "#" + key + "#" + value;
         recordStore.addRecord(_buffer.getBytes(), 0, _buffer.getBytes().length);
         recordStore.closeRecordStore();
         return "";
      } catch (RecordStoreException _ex) {
         closeStore();
         return _ex.getMessage();
      }
   }

   // Closes the store that a failed call left open. A store that is not open throws, and that is
   // ignored.
   private static void closeStore() {
      try {
         if (recordStore != null) {
            recordStore.closeRecordStore();
         }
      } catch (RecordStoreException _ex) {
      }
   }
}
