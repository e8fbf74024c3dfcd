package device.info;

/** A request for an id pair (SingletonHelper.lookupPair); it carries nothing. */
public class IdRequest {
}
