/*
 * Writes a channel string into a small zip built by zip and reads it back. Without a signing block
 * the channel goes into the zip comment (V1ChannelComment); with one, it goes into that block
 * (V2ChannelBlock, mode 2). Each test also checks that the zip still opens with its entry intact.
 */
package com.vivo.ic.channelreader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.vivo.ic.channelunit.item.ChannalInfo;
import com.vivo.ic.channelunit.item.V1ChannelComment;
import com.vivo.ic.channelunit.item.V2ChannelBlock;
import com.vivo.ic.channerlwriter.ChannelWriterUtil;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

public class ChannelReaderUtilTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * Builds a one-entry zip with the comment "built". With signingBlock, a 48-byte APK signing
     * block is spliced in just before the central directory.
     */
    private File zip(boolean signingBlock) throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream out = new ZipOutputStream(bytes)) {
            out.setComment("built");
            out.putNextEntry(new ZipEntry("classes.dex"));
            out.write("dex".getBytes());
            out.closeEntry();
        }
        byte[] data = bytes.toByteArray();
        File file = folder.newFile();
        if (!signingBlock) {
            Files.write(file.toPath(), data);
            return file;
        }
        // put a signing block with one entry before the central directory
        ByteBuffer buf = ByteBuffer.wrap(data).order(ByteOrder.LITTLE_ENDIAN);
        // The end record is 22 fixed bytes plus the comment, so with the 5-byte "built" it starts
        // 27 bytes from the end; the central directory offset sits 16 bytes into it.
        int eocd = data.length - 22 - "built".length();
        int cd = buf.getInt(eocd + 16);
        // Layout is an 8-byte size, one pair (8-byte length, 4-byte ID, 4-byte value 7), the size
        // again and the 16-byte magic. Both size fields hold 40, which is the 48 bytes less the
        // first size field.
        ByteBuffer block = ByteBuffer.allocate(8 + 12 + 4 + 24).order(ByteOrder.LITTLE_ENDIAN);
        block.putLong(40).putLong(8).putInt(0x7109871a).putInt(7).putLong(40).put("APK Sig Block 42".getBytes());
        // The directory now starts 48 bytes later, so its recorded offset must grow by that much,
        // or zip readers would land inside the block.
        buf.putInt(eocd + 16, cd + block.capacity());
        ByteArrayOutputStream apk = new ByteArrayOutputStream();
        apk.write(data, 0, cd);
        apk.write(block.array());
        apk.write(data, cd, data.length - cd);
        Files.write(file.toPath(), apk.toByteArray());
        return file;
    }

    @Test
    public void channelWrittenIntoThePackageCommentIsReadBack() throws Exception {
        File apk = zip(false);
        assertTrue(ChannelWriterUtil.writeChannel(apk, "ch=first", "com.example.game").mSuccess);
        // The second write replaces the first, and the original comment's length, 5, is still
        // kept.
        assertTrue(ChannelWriterUtil.writeChannel(apk, "ch=store", "com.example.game").mSuccess);

        // An empty package name still reads the channel written for com.example.game.
        ChannalInfo info = ChannelReaderUtil.readChannel(apk, "");
        assertTrue(info instanceof V1ChannelComment);
        assertTrue(info.isRight());
        assertEquals("ch=store", info.mChannel);
        assertEquals("built".length(), ((V1ChannelComment) info).mOriginCommentLen);
        try (ZipFile zipFile = new ZipFile(apk)) {
            assertNotNull(zipFile.getEntry("classes.dex"));
        }
    }

    @Test
    public void signedPackageGetsTheChannelInItsSigningBlock() throws Exception {
        File apk = zip(true);
        assertTrue(ChannelWriterUtil.writeChannel(apk, "ch=store", "com.example.game").mSuccess);

        ChannalInfo info = ChannelReaderUtil.readChannel(apk, "com.example.game");
        assertEquals(2, info.getMode());
        assertTrue(info.isRight());
        assertEquals("ch=store", info.mChannel);
        V2ChannelBlock block = (V2ChannelBlock) info;
        // The central directory offset correction equals the length of the channel block the
        // writer added.
        assertEquals(block.mChannelBlockLen, block.mCentralDirOffsetFix);
        try (ZipFile zipFile = new ZipFile(apk)) {
            assertNotNull(zipFile.getEntry("classes.dex"));
        }
    }

    @Test
    public void noChannelOrAnotherPackagesChannelReadsAsNone() throws Exception {
        File apk = zip(false);
        assertNull(ChannelReaderUtil.readChannel(apk, ""));
        ChannelWriterUtil.writeChannel(apk, "ch=store", "com.example.game");
        // A channel read under a package name other than the one it was written for gives null.
        assertNull(ChannelReaderUtil.readChannel(apk, "com.example.other"));

        File notZip = folder.newFile();
        Files.write(notZip.toPath(), "not a package".getBytes());
        assertFalse(ChannelWriterUtil.writeChannel(notZip, "ch=store", "com.example.game").mSuccess);
        assertNull(ChannelReaderUtil.readChannel(notZip, ""));
    }
}
