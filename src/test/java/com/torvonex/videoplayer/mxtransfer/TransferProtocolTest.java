package com.torvonex.videoplayer.mxtransfer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.os.Environment;
import com.torvonex.videoplayer.mxtransfer.core.next.ControlMessage;
import com.torvonex.videoplayer.mxtransfer.core.next.FileReceiver;
import java.io.File;
import java.nio.file.Files;
import okio.Buffer;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;
import unnamed.FileReceiverServer;
import unnamed.FileUtils;
import unnamed.ReceiveTask;
import unnamed.SaveNameResolver;

/** The transfer protocol's framing, verification, naming and path rules. */
@RunWith(RobolectricTestRunner.class)
public class TransferProtocolTest {
  ControlMessage.HelloMessage hello;

  @Before
  public void setUp() {
    ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
    FileReceiver.instance = null;
    SaveNameResolver.instance = null;
    hello = new ControlMessage.HelloMessage();
    hello.setVersion(4);
  }

  static ControlMessage.FileListMessage.FileCell cell(int id, String name) {
    ControlMessage.FileListMessage.FileCell cell = new ControlMessage.FileListMessage.FileCell();
    cell.id = id;
    cell.name = name;
    cell.hash = "h" + id;
    cell.type = 2;
    cell.size = 1234;
    return cell;
  }

  @Test
  public void fileListTravelsWrappedAndVerified() throws Exception {
    ControlMessage.FileListMessage list = new ControlMessage.FileListMessage();
    list.fileCellList.add(cell(7, "clip.mp4"));
    Buffer wire = new Buffer();
    list.write(hello, wire);

    // "mx", then the VERIFIED type around the file list.
    assertEquals('m', wire.getByte(0));
    assertEquals('x', wire.getByte(1));
    assertEquals(ControlMessage.MessageType.VERIFIED.ordinal(), (wire.getByte(2) << 8) | wire.getByte(3));
    ControlMessage got = ControlMessage.from(hello, wire);
    assertTrue(got instanceof ControlMessage.FileListMessage);
    ControlMessage.FileListMessage.FileCell back = ((ControlMessage.FileListMessage) got).getFileCellList().get(0);
    assertEquals(7, back.getId());
    assertEquals("clip.mp4", back.getName());
    assertEquals(1234, back.getSize());
  }

  @Test
  public void aChangedByteFailsTheCheck() throws Exception {
    ControlMessage.CancelMessage cancel = new ControlMessage.CancelMessage();
    cancel.setId(3);
    Buffer wire = new Buffer();
    cancel.write(hello, wire);
    byte[] bytes = wire.readByteArray();
    // header 2 + type 2 + inner type 2 + length 4, then the inner frame "mx", type, id: change the id.
    bytes[bytes.length - 4 - 20 - 1] ^= 1;
    try {
      ControlMessage.from(hello, new Buffer().write(bytes));
      fail("broken message accepted");
    } catch (IllegalArgumentException e) {
      assertTrue(String.valueOf(e.getCause()), e.getCause().getMessage().contains("message broken"));
    }
  }

  @Test
  public void version4RefusesAnUnwrappedMessage() throws Exception {
    ControlMessage.CancelMessage cancel = new ControlMessage.CancelMessage();
    cancel.setId(3);
    Buffer wire = new Buffer();
    cancel.write(wire);
    try {
      ControlMessage.from(hello, wire);
      fail("unwrapped message accepted");
    } catch (IllegalArgumentException e) {
      assertTrue(e.getCause().getMessage().contains("should be wrapped"));
    }
  }

  @Test
  public void clashingNamesGetTheFirstFreeNumberAndAKnownFileKeepsItsName() throws Exception {
    File dir = Files.createTempDirectory("save").toFile();
    new File(dir, "clip.mp4").createNewFile();
    new File(dir, "clip (1).mp4.tmp").createNewFile();
    SaveNameResolver names = SaveNameResolver.getInstance();
    assertEquals("clip (2).mp4", names.getSaveName(dir.getPath(), "hash-a", "clip.mp4"));
    assertEquals("song.mp3", names.getSaveName(dir.getPath(), "hash-b", "song.mp3"));
    // The same file again (same hash) keeps its name, so it resumes instead of getting a new one.
    new File(dir, "clip (2).mp4.tmp").createNewFile();
    assertEquals("clip (2).mp4", names.getSaveName(dir.getPath(), "hash-a", "clip.mp4"));
  }

  @Test
  public void namesLeavingTheSaveFolderAreRefused() throws Exception {
    FileReceiver receiver = FileReceiver.getInstance();
    // A list naming "../" is dropped whole.
    ControlMessage.FileListMessage list = new ControlMessage.FileListMessage();
    list.fileCellList.add(cell(0, "ok.mp4"));
    list.fileCellList.add(cell(1, "../../escape.mp4"));
    FileReceiverServer.dispatchMessage(receiver.controller, "peer", list);
    assertNull(receiver.fileCells);
    assertNull(receiver.fileInfos);

    // A name that resolves outside the folder (through a link) is refused when its data arrives.
    File outside = Files.createTempDirectory("outside").toFile();
    File link = new File(FileUtils.getShareDirectory(2), "link");
    link.delete();
    Files.createSymbolicLink(link.toPath(), outside.toPath());
    receiver.fileCellsById.put(2, cell(2, "link/escape.mp4"));
    ReceiveTask task = new ReceiveTask(receiver);
    try {
      receiver.prepareFile(task, "peer", 2);
      fail("path outside the save folder accepted");
    } catch (FileReceiver.FileNameIllegalException e) {
      assertNull(task.targetFile);
    }
    assertEquals(0, outside.list().length);
  }
}
