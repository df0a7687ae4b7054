/*
 * Returns the attachment preview URL that UrlService builds for a file path.
 */
package kd.ai.gai.core.service;

import kd.bos.url.UrlService;

public class FilePreviewService {

    public static String getPreviewUrl(String filePath) {
        return UrlService.getAttachmentPreviewUrl(filePath);
    }
}
