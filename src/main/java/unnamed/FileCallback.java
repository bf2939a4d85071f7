package unnamed;

/** Starts watching each folder a walk reaches, with the watcher's bits (FileWatcher.startWatching). */
public final class FileCallback implements StringConsumer {
    public final FileWatcher watcher;
    public final int mask;

    public FileCallback(FileWatcher watcher, int mask) {
        this.watcher = watcher;
        this.mask = mask;
    }

    @Override
    public void accept(String path) {
        watcher.watch(path, mask);
    }
}
