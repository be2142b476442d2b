package unnamed;

/**
 * Data holder only; payload starts as four zero bytes.
 */
public final class Question {
	public byte flags;
	public byte[] payload = {0,0,0,0};
	public int length;
}
