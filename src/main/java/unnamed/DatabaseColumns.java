/*
 * Holds four fixed lists of column names as shared static arrays, one for each of playlists,
 * playlist-to-music links, songs and videos.
 */
package unnamed;

public class DatabaseColumns {
    public static final String[] playlistColumns = {"Id", "Name", "MusicNum", "Type"};
    public static final String[] playlistMusicColumns = {"MusicId", "PlaylistId", "MusicFrom", "CreateTime"};
    /**
     * Eleven names, with "Id" first and "Size" last.
     */
    public static final String[] songColumns = {"Id", "Read", "Album", "Artist", "Title", "LastModified", "Duration", "resourceId", "Folder", "NoThumbnail", "Size"};
    /**
     * Twenty-four names, with "sortId" first and "PlaylistNum" last.
     */
    public static final String[] videoColumns = {"sortId", "resourceId", "resourceType", "resourceName", "createTime", "imageUrl", "timesWatched", "exoYoutube", "waterMark", "description", "duration", "viewCount", "watchAt", "youtubeId", "playWithYoutube", "channelId", "channelType", "channelName", "extras", "popular", "coinsCount", "watchedDuration", "uploadStatus", "PlaylistNum"};
}
