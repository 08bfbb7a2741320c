package bmcsim;

/**
 * Part of the BMC stand-in: answers one command; the answer is the completion code and data.
 */
@FunctionalInterface
public interface Handler {
    byte[] handle(Request r);
}
