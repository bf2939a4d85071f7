package unnamed;

/** Span over ruby base text that carries its ruby (annotation) text, drawn above the base. */
public final class SpannedFragment {
    public final CharSequence text;

    public SpannedFragment(CharSequence text) {
        this.text = text;
    }
}
