/*
 * Checks that getPreviewUrl puts the form-encoded path (slash as %2F, space as +) after the
 * preview address.
 */
package kd.ai.gai.core.service;

import static org.junit.jupiter.api.Assertions.assertEquals;

import kd.bos.url.UrlService;
import org.junit.jupiter.api.Test;

class FilePreviewServiceTest {

    @Test
    void previewUrlCarriesTheEncodedPath() {
        assertEquals(UrlService.getDomainContextUrl() + "/attachment/preview.do?path=%2Fa+b.pdf", FilePreviewService.getPreviewUrl("/a b.pdf"));
    }
}
