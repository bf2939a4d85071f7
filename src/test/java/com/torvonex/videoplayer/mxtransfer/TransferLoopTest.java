package com.torvonex.videoplayer.mxtransfer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Environment;
import com.torvonex.videoplayer.mxtransfer.core.entity.FileInfo;
import com.torvonex.videoplayer.mxtransfer.core.next.FileReceiver;
import com.torvonex.videoplayer.mxtransfer.core.next.ReceiverFileInfo;
import java.io.File;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Random;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import unnamed.FileSender;
import unnamed.FileUtils;
import unnamed.FileViewModel;
import unnamed.SaveNameResolver;
import unnamed.SendTask;

/** The app's receiver and sender moving files between them over 127.0.0.1. */
@RunWith(RobolectricTestRunner.class)
public class TransferLoopTest {
  File src;
  File save;
  FileReceiver receiver;
  FileSender sender;

  static File make(File dir, String name, int n) throws Exception {
    byte[] b = new byte[n];
    new Random(n).nextBytes(b);
    File f = new File(dir, name);
    Files.write(f.toPath(), b);
    return f;
  }

  static int freePort() throws Exception {
    try (ServerSocket s = new ServerSocket(0)) {
      return s.getLocalPort();
    }
  }

  @Before
  public void setUp() throws Exception {
    System.setProperty("transfer.host", "127.0.0.1");
    ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
    FileReceiver.instance = null;
    FileSender.instance = null;
    SaveNameResolver.instance = null;
    src = Files.createTempDirectory("send").toFile();
    save = new File(FileUtils.getShareDirectory(2));
  }

  @After
  public void tearDown() {
    if (receiver != null) receiver.stop();
  }

  /** Starts the receiver on a free port, sends the files from the sender; cancel: id cancelled by the receiver. */
  void transfer(File[] files, int[] types, int cancel) throws Exception {
    int port = freePort();
    receiver = FileReceiver.getInstance();
    receiver.start(port);
    sender = FileSender.getInstance();
    sender.taskKey = System.getProperty("transfer.host");
    sender.port = port;
    for (int i = 0; i < files.length; i++) {
      FileInfo fi = FileUtils.buildFileInfo(files[i].getPath());
      fi.fileType = types[i];
      sender.addFile(fi);
    }
    Thread.sleep(300);
    sender.start();
    long end = System.currentTimeMillis() + 20000;
    boolean cancelled = cancel < 0;
    while (System.currentTimeMillis() < end && !(sender.stopped && receiver.finished)) {
      ShadowLooper.idleMainLooper();
      if (!cancelled && receiver.fileInfos != null && receiver.fileInfos.size() == files.length) {
        receiver.cancelFile(cancel);
        cancelled = true;
      }
      Thread.sleep(20);
    }
    assertTrue("sender done", sender.stopped);
    assertTrue("receiver done", receiver.finished);
  }

  @Test
  public void threeFilesMoveByteForByteWithClashRenamedAndOneCancelled() throws Exception {
    File clip = make(src, "clip.mp4", 300000);
    File song = make(src, "song.mp3", 70000);
    File pic = make(src, "pic.jpg", 5000);
    File tune = make(src, "tune.mp3", 40000);
    Files.write(new File(save, "clip.mp4").toPath(), new byte[] {1, 2, 3});

    transfer(new File[] {clip, song, pic, tune}, new int[] {2, 3, 4, 3}, 3);

    // The clash gets the next free name; the old file is left alone.
    assertArrayEquals(Files.readAllBytes(clip.toPath()), Files.readAllBytes(new File(save, "clip (1).mp4").toPath()));
    assertEquals(3, new File(save, "clip.mp4").length());
    assertArrayEquals(Files.readAllBytes(song.toPath()), Files.readAllBytes(new File(save, "song.mp3").toPath()));
    // Pictures go to their own subfolder.
    assertArrayEquals(Files.readAllBytes(pic.toPath()), Files.readAllBytes(new File(save, "photos/pic.jpg").toPath()));
    // The cancelled file stays cancelled (on loopback its bytes may already be in), the others finished.
    int[] states = new int[4];
    for (ReceiverFileInfo info : receiver.fileInfos) states[info.id] = info.state;
    assertEquals("[2, 2, 2, 4]", Arrays.toString(states));
  }

  @Test
  public void aRepeatedFileResumesAtTheTempFilesLength() throws Exception {
    File song = make(src, "song.mp3", 70000);
    FileViewModel entry = new FileViewModel();
    entry.path = song.getPath();
    SaveNameResolver.getInstance().register(SendTask.hashOf(entry), "song.mp3");
    // A first, broken transfer left 1000 bytes; they are marked so the test sees they are kept.
    byte[] head = new byte[1000];
    Arrays.fill(head, (byte) 0x55);
    Files.write(new File(save, "song.mp3.tmp").toPath(), head);

    transfer(new File[] {song}, new int[] {3}, -1);

    byte[] expected = Files.readAllBytes(song.toPath());
    System.arraycopy(head, 0, expected, 0, head.length);
    assertArrayEquals(expected, Files.readAllBytes(new File(save, "song.mp3").toPath()));
    assertFalse(new File(save, "song.mp3.tmp").exists());
  }
}
