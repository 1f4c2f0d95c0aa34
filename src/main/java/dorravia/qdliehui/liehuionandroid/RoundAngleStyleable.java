package dorravia.qdliehui.liehuionandroid;

public final class RoundAngleStyleable {
    public static final int[] RoundAngleSquarImageView = {
        R.attr.roundWidth, R.attr.roundHeight
    };
    public static final int RoundAngleSquarImageView_roundHeight = 1;
    public static final int RoundAngleSquarImageView_roundWidth = 0;
};
