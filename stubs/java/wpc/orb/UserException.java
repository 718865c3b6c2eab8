// Stands in for the ORB runtime (outside code that can't be had): base of the checked exceptions that remote operations declare
package wpc.orb;

public class UserException extends Exception {
}
