// Replacement of the app's server (stand-in, see README): one API call of POST /llbl/api/<name>.
package llbl.server;

public interface Api {
    /** Returns the reply's fields (a Map or an object that Gson writes); statusCode "200" is added. */
    Object handle(Request request) throws Refusal;
}
