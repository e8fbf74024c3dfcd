/*
 * Task that ignores its arguments and returns a fresh random version-4 UUID string.
 */
package device.info;

import java.util.UUID;

final class UuidProvider extends TaskBase
{
    @Override
    protected Object run(Object[] args) {
        return UUID.randomUUID().toString();
    }
}
