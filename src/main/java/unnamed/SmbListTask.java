/*
 * Builds the entry list for an SMB location given by a parent SmbEntry. queryEntries connects an
 * SMB2Client to the parent's path. Depending on what it finds there, it lists either the shares or
 * the directory's folders and supported media files, each group headed by a title entry. The
 * client is disconnected and released whatever the outcome; the caller gets the new list, while
 * getEntries returns a copy of the entries field.
 */
package unnamed;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.torvonex.media.MediaExtensions;
import com.torvonex.protocol.smb.SMB2Client;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Lists the SMB entries below a parent entry.
 */
public class SmbListTask {
    public ArrayList<SmbEntry> entries = new ArrayList<>();
    public String mediaTitle, folderTitle;
    public SmbEntry parent;
    public boolean loading;
    public AsyncTask task;
    public WeakReference<SmbListener> listener;

    public SmbListTask(SmbEntry parent, Context context) {
        this.parent = parent;
        mediaTitle  = context.getString(StringResources.smb_list_title_files);
        folderTitle = context.getString(StringResources.smb_list_title_folder);
    }

    public List getEntries() {
        return new ArrayList<>(entries);
    }
    /**
     * Returns null only when the parent or its path is missing; a path that is a file, or a
     * directory whose read gives no entries, yields an empty list.
     */
    public static Object queryEntries(SmbListTask task) {
        if (task.parent != null && !TextUtils.isEmpty(task.parent.path)) {
            ArrayList<SmbEntry> list1 = new ArrayList<>(1);
            SMB2Client smb2Client = new SMB2Client();
            // Credentials are set only for authType 0; any other type connects without them.
            if (task.parent.authType == 0) {
                smb2Client.setDomain(task.parent.domain);
                smb2Client.setUser(task.parent.username);
                smb2Client.setPassword(task.parent.password);
            }

            smb2Client.setTimeout(10000L);
            try {
            smb2Client.connect(task.parent.path);
            if (smb2Client.isShareEnum()) {
                SMB2Client.Share[] shareArr = smb2Client.enumShare();
                ArrayList<SmbEntry> arrayList = new ArrayList<>(1);
                boolean hasFolder = false;
                for (SMB2Client.Share share : shareArr) {
                    // A share is kept only when its two lowest type bits and its sign bit are
                    // clear; each kept share becomes an entry of type 1.
                    if ((share._type & 3) == 0 && (share._type & Integer.MIN_VALUE) == 0) {
                        arrayList.add(new SmbEntry(task.parent, share._name, null, 1));
                        hasFolder = true;
                    }
                }

                if (hasFolder) {
                    // The folder header is added only when at least one share passed, so two
                    // matching shares give a list of three entries.
                    arrayList.add(0, new SmbEntry(task.parent, task.folderTitle, null, 49));
                }

                list1 = arrayList;
            } else if (smb2Client.isDirectory()) {
                smb2Client.opendir();
                SMB2Client.DirectoryEntry[] directoryEntries = smb2Client.readdir();
                String[] associates;
                if (directoryEntries != null) {
                    ArrayList<SmbEntry> entryList = new ArrayList<>(directoryEntries.length);
                    MediaExtensions mediaExt = MediaExtensions.acquire();
                    ArrayList<SmbEntry> fileList = new ArrayList<>(directoryEntries.length / 2);
                    ArrayList<SmbEntry> dirList = new ArrayList<>(directoryEntries.length / 2);

                    for (SMB2Client.DirectoryEntry item : directoryEntries) {
                        if (item._type == 1) {
                            dirList.add(0, new SmbEntry(task.parent, item._name, null, item._type));
                        } else if (item._type == 0 && mediaExt.isSupportedMedia(item._name)) {
                            // The media header is inserted along with the first supported file, so
                            // it appears only when such a file exists.
                            if (fileList.isEmpty()) {
                                fileList.add(new SmbEntry(task.parent, task.mediaTitle, null, 49));
                            }

                            ArrayList<String> siblings = new ArrayList<>();
                            int length = directoryEntries.length;
                            // For each media file the whole listing is scanned again, so a
                            // directory of n entries takes up to n² association checks.
                            for (int k = 0; k < length; ++k) {
                                SMB2Client.DirectoryEntry item2 = directoryEntries[k];
                                if (item2._type == 0
                                        && PathUtils.indexOfExtension(item2._name)  >= 0
                                        && PathUtils.isAssociatedFile(item._name, item2._name, true)) {
                                    siblings.add(item2._name);
                                }
                            }

                            associates = null;
                            // A media file with no associated files keeps associates as null
                            // rather than an empty array.
                            if (siblings.size() > 0) {
                                associates = new String[siblings.size()];
                                siblings.toArray(associates);
                            }

                            fileList.add(new SmbEntry(task.parent, item._name, associates, item._type));
                        }
                    }

                    mediaExt.close();

                    if (dirList.size() > 0) {
                        dirList.add(0, new SmbEntry(task.parent, task.folderTitle, null, 49));
                    }

                    // Headers are added before sorting, so EntryComparator decides where they end
                    // up; folders still come before all files because the two sorted lists are
                    // joined in that order.
                    Collections.sort(dirList, new SmbEntry.EntryComparator());
                    Collections.sort(fileList, new SmbEntry.EntryComparator());
                    entryList.addAll(dirList);
                    entryList.addAll(fileList);
                    list1 = entryList;
                }
                smb2Client.closedir();
            } else {
                smb2Client.isFile();
            }

            } finally {
                // The nested finally calls release even when disconnect throws.
                try {
                    smb2Client.disconnect();
                } finally {
                    smb2Client.release();
                }
            }
            return list1;
        } else {
            return null;
        }
    }

}
