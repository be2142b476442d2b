package unnamed;

/**
 * Data holder only; answers start as four zero bytes.
 */
public final class Question {
	public byte correctIndex;
	public byte[] answers = {0,0,0,0};
	public int code;
}
