// Replacement of the app's server (stand-in, see README): a refused call, answered with its message.
package llbl.server;

public class Refusal extends Exception {
    public Refusal(String message) {
        super(message);
    }
}
