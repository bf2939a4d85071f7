/*
 * Declares a Java-side SMB2 client whose operations are native methods, covering credentials and
 * timeout, connecting, opening and reading files, listing directories and enumerating shares. The
 * Java code only holds the public long _nativeClient and defines plain result holders for
 * directory entries and shares. The constructor creates native state and release frees it.
 */
package com.torvonex.protocol.smb;

public class SMB2Client {
    public static class InvalidPathException extends Exception {}
    public static class AccessDeniedException extends Exception {}


    static {
        // Runs once when the class is initialized, before any constructor can call native_create.
        nativeClassInit();
    }
    public long _nativeClient;
    public static native void nativeClassInit();
    private native void native_create();
    private native void native_release();


    public SMB2Client() {
        native_create();
    }


    /**
     * Native state is freed only by this call, and the class defines no finalizer, so each client
     * needs exactly one release once it is done.
     */
    public void release() {
        native_release();
    }


    public native void setDomain(String domain);
    public native void setUser(String user);
    public native void setPassword(String password);
    public native void setTimeout(long millis);


    public native boolean isFile();
    public native boolean isDirectory();
    public native boolean isShareEnum();
    

    public native void connect(String path);
    public native void disconnect();
    public native void open(int flags);
    public native void open(String path, int flags);
    public native void close();
    public native int read(byte[] b);

    public native DirectoryEntry[] readdir();
    public native void opendir();
    public native void opendir(String path);
    public native void closedir();


    public static class DirectoryEntry {
        public String _name;
        public int _type;
    }


    public native Share[] enumShare();

    public static class Share {
        public String _name;
        public String _comment;
        public int _type;
    }
}
