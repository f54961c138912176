// Stand-in for the crash-reporting service's error handler (an outside service, not served here).
package unnamed;

public final class ErrorHandler {
}
