/*
 * Saves an uploaded multipart file to disk under a random UUID name that keeps the original
 * extension, and returns the original name with the absolute stored path.
 */
package com.valdanix.yx.util;

import com.valdanix.yx.dto.NameValueDTO;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.UUID;

import org.springframework.util.StringUtils;
import org.springframework.web.multipart.MultipartFile;

public class FileUtils {

    /**
     * Resolved once, at class load, under the JVM temp directory.
     */
    private static final File UPLOAD_DIR = new File(System.getProperty("java.io.tmpdir"), "yx-upload");

    /**
     * Stores the upload under a new unique name; name is the original file name, value the stored path.
     */
    public static NameValueDTO upload(MultipartFile multipartFile) {
        String originalName = multipartFile.getOriginalFilename();
        String extension = StringUtils.getFilenameExtension(originalName);
        // For example "a.jpg" becomes "<uuid>.jpg"; a name without a dot, or a null name, gives a
        // bare UUID.
        File target = new File(UPLOAD_DIR, UUID.randomUUID() + (extension == null ? "" : "." + extension));
        try {
            // The result of mkdirs is ignored; if the folder cannot be made, transferTo fails and
            // its IOException is rethrown unchecked.
            UPLOAD_DIR.mkdirs();
            multipartFile.transferTo(target);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        NameValueDTO nameValueDTO = new NameValueDTO();
        nameValueDTO.setName(originalName);
        nameValueDTO.setValue(target.getAbsolutePath());
        return nameValueDTO;
    }
}
