// Stand-in for the session server's interface (outside code that can't be had): the notification types
package wps.server;

public enum NotificationType {
    NotifyInfo, NotifyWarning, NotifyError
}
