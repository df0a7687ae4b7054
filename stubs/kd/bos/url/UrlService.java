// Stands in for the host platform's URL service; the setting gai.domain.url gives the domain context URL.
package kd.bos.url;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

public class UrlService {

    public static String getDomainContextUrl() {
        return System.getProperty("gai.domain.url", "http://localhost:8080/ierp");
    }

    public static String getAttachmentPreviewUrl(String path) {
        return getDomainContextUrl() + "/attachment/preview.do?path=" + URLEncoder.encode(path, StandardCharsets.UTF_8);
    }
}
