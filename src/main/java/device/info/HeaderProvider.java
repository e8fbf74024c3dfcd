package device.info;

import org.json.JSONObject;

/** Gives the device header of the register request. */
public interface HeaderProvider {
    /**
     * The register request carries the returned object as its device header.
     */
    JSONObject getHeader();
}
