package unnamed;

/**
 * A title (movie or episode) the online subtitle service holds, which subtitles are uploaded to.
 * Year and season are 0 and episode is -1 when unknown. Titles with the same id are equal.
 */
public class SubtitleCandidate {
    public final long id;
    public final String title;
    public final int year;
    public final int season;
    public final int episode;

    public SubtitleCandidate(long id, String title, int year, int season, int episode) {
        this.id = id;
        this.title = title;
        this.year = year;
        this.season = season;
        this.episode = episode;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof SubtitleCandidate && ((SubtitleCandidate) o).id == id;
    }

    @Override
    public int hashCode() {
        return (int) (id ^ (id >>> 32));
    }
}
