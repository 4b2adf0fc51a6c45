public final class Assets {
    static byte[][] playerAnim, enemy10Anim, enemy12Anim, enemy16Anim, enemy20Anim, enemy21Anim, enemy23Anim, boss17Anim, boss19Anim, boss24Anim, boss25Anim;
    static short[][] playerClips, playerMidClips, playerHighClips, enemy10Clips, enemy12Clips, enemy16Clips, enemy20Clips, enemy21Clips, enemy23Clips, boss17Clips, boss19Clips, boss19ExtraClips, boss24Clips, boss25Clips, coinFramesA;
    static short[] playerOffsets, playerMidOffsets, playerHighOffsets, enemy10Offsets, enemy12Offsets, enemy16Offsets, enemy20Offsets, enemy21Offsets, enemy23Offsets, boss17Offsets, boss19Offsets, boss19ExtraOffsets, boss24Offsets, boss25Offsets, coinFramesB;
    static byte[] playerFrameSets, secondaryFrames, tertiaryFrames, kind10Frames, kind12Frames, kind16Frames, kind17Frames, kind19FramesA, kind19FramesB, kind20Frames, kind21Frames, kind23Frames, kind24Frames, kind25Frames;
    static short[][] loadBytes(String name) { return null; }
}
