/*
 * Handler that returns Boolean.FALSE whatever arguments it receives.
 */
package device.info;

final class FalseProvider extends Dispatcher.Handler
{
    @Override
    protected Object handle(int i, long j, String str, Object obj) throws Throwable {
        return Boolean.FALSE;
    }
}
