/**
 * Keeps named record stores in memory through a static registry. openRecordStore returns the store
 * already registered under that name, or registers and returns a new one. addRecord copies a byte
 * range into a record numbered from 1 upward, and getRecord looks it up by that number, returning
 * an empty array when no record matches. deleteRecordStore and closeRecordStore do nothing.
 */
class RecordStore {
	
	/**
	 * recordstores and recordstorenames are parallel: index i of each refers to the same store.
	 */
	static RecordStore[] recordstores = new RecordStore[0];
	static String[] recordstorenames = new String[0];
	
	ByteHolder[] bh = new ByteHolder[0];
	String name;
	int number = 1;
	public RecordStore(String s) {
		name = s;
	}
	
	public static String[] listRecordStores() {
		return recordstorenames;
	}
	
	public static void deleteRecordStore(String s) {
		
	}
	
	public void closeRecordStore() {
		
	}
	
	public static RecordStore openRecordStore(String s, boolean b) {
		// This instance is discarded when the name is already registered; the boolean argument is
		// not consulted, so a missing store is always created.
		RecordStore rs = new RecordStore(s);
		int size = recordstores.length;
		for (int i = 0; i < size; i++) {
			if (s.equals(recordstores[i].name)) return recordstores[i];
		}
		RecordStore[] rss2 = new RecordStore[size + 1];
		String[] rsname2 = new String[size + 1];
		for (int i = 0; i < size; i++) {
			rss2[i] = recordstores[i];
			rsname2[i] = recordstorenames[i];
		}
		rss2[size] = rs;
		rsname2[size] = s;
		recordstores = rss2;
		recordstorenames = rsname2;
		return rs;
	}
	
	public void addRecord(byte[] b, int startoffset, int endoffset) {
		// endoffset is exclusive: start 2 and end 5 copy b[2], b[3] and b[4]. An end below the
		// start makes the array size negative and throws.
		int size = endoffset - startoffset;
		byte[] b2 = new byte[size];
		for (int i = 0; i < size; i++) {
			b2[i] = b[startoffset+i];
		}
		ByteHolder bh2;
		bh2 = new ByteHolder(
					number, b2);
		// Numbers grow by one per add and are never reused, so the first record is 1.
		number++;
		int s2 = bh.length;
		ByteHolder[] bh3 = new ByteHolder[s2+1];
		for (int i = 0; i < s2; i++) {
			bh3[i] = bh[i];
		}
		bh3[s2] = bh2;
		bh = bh3;
	}
	
	public byte[] getRecord(int n) {
		int s = bh.length;
		for (int i = 0; i < s; i++) {
			if (bh[i].number == n) return bh[i].by;
		}
		return new byte[0];
	}
	
}
