/**
 * One record of the in-memory RecordStore: its id and its bytes.
 */
class ByteHolder {
	/**
	 * The constructor keeps the given array itself, not a copy.
	 */
	int number;
	byte[] by;
	public ByteHolder(int number, byte[] by) {
		this.number = number;
		this.by = by;
	}
}
