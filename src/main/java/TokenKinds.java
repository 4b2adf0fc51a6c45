/**
 * Holds only int constants and no methods: two limits, two flags and a run of token values where
 * each TOKEN_n equals n. Nothing in this class ties the constants together, so any meaning they
 * carry comes from the code that reads them. Because FLAG_0 equals TOKEN_0 and FLAG_1 equals
 * TOKEN_1, a plain int cannot tell those names apart.
 */
public final class TokenKinds {
    /**
     * MAX_TOKEN is one above TOKEN_COUNT and two above TOKEN_242, the largest token value. As
     * static final ints these are compile-time constants copied into the code that uses them, so
     * changing a value here needs every caller rebuilt.
     */
    public static final int MAX_TOKEN = 244;

    /**
     * TOKEN_COUNT is 243, the size of the range 0 to 242 that the TOKEN constants span. A loop
     * from 0 while below 243 visits every value up to TOKEN_242.
     */
    public static final int TOKEN_COUNT = 243;

    /**
     * FLAG_0 and FLAG_1 reuse the values 0 and 1, which TOKEN_0 and TOKEN_1 also hold.
     */
    public static final int FLAG_0 = 0;

    public static final int FLAG_1 = 1;

    /**
     * From here on each TOKEN_n is declared with the value n, so the suffix and the value match in
     * every declaration.
     */
    public static final int TOKEN_0 = 0;

    public static final int TOKEN_1 = 1;

    public static final int TOKEN_2 = 2;

    public static final int TOKEN_3 = 3;

    public static final int TOKEN_4 = 4;

    public static final int TOKEN_5 = 5;

    public static final int TOKEN_6 = 6;

    public static final int TOKEN_7 = 7;

    public static final int TOKEN_8 = 8;

    public static final int TOKEN_9 = 9;

    public static final int TOKEN_10 = 10;

    public static final int TOKEN_11 = 11;

    public static final int TOKEN_12 = 12;

    public static final int TOKEN_13 = 13;

    public static final int TOKEN_14 = 14;

    public static final int TOKEN_15 = 15;

    public static final int TOKEN_16 = 16;

    public static final int TOKEN_17 = 17;

    public static final int TOKEN_18 = 18;

    public static final int TOKEN_19 = 19;

    public static final int TOKEN_20 = 20;

    public static final int TOKEN_21 = 21;

    public static final int TOKEN_22 = 22;

    public static final int TOKEN_23 = 23;

    public static final int TOKEN_24 = 24;

    public static final int TOKEN_25 = 25;

    public static final int TOKEN_26 = 26;

    public static final int TOKEN_27 = 27;

    public static final int TOKEN_28 = 28;

    public static final int TOKEN_29 = 29;

    public static final int TOKEN_30 = 30;

    public static final int TOKEN_31 = 31;

    public static final int TOKEN_32 = 32;

    public static final int TOKEN_33 = 33;

    public static final int TOKEN_34 = 34;

    public static final int TOKEN_35 = 35;

    public static final int TOKEN_36 = 36;

    public static final int TOKEN_37 = 37;

    public static final int TOKEN_38 = 38;

    public static final int TOKEN_39 = 39;

    public static final int TOKEN_40 = 40;

    public static final int TOKEN_41 = 41;

    public static final int TOKEN_42 = 42;

    public static final int TOKEN_43 = 43;

    public static final int TOKEN_44 = 44;

    public static final int TOKEN_45 = 45;

    public static final int TOKEN_46 = 46;

    public static final int TOKEN_47 = 47;

    public static final int TOKEN_48 = 48;

    public static final int TOKEN_49 = 49;

    public static final int TOKEN_50 = 50;

    public static final int TOKEN_51 = 51;

    public static final int TOKEN_52 = 52;

    public static final int TOKEN_53 = 53;

    public static final int TOKEN_54 = 54;

    public static final int TOKEN_55 = 55;

    public static final int TOKEN_56 = 56;

    public static final int TOKEN_57 = 57;

    public static final int TOKEN_58 = 58;

    public static final int TOKEN_59 = 59;

    public static final int TOKEN_60 = 60;

    public static final int TOKEN_61 = 61;

    public static final int TOKEN_62 = 62;

    public static final int TOKEN_63 = 63;

    public static final int TOKEN_64 = 64;

    public static final int TOKEN_65 = 65;

    public static final int TOKEN_66 = 66;

    public static final int TOKEN_67 = 67;

    public static final int TOKEN_68 = 68;

    public static final int TOKEN_69 = 69;

    public static final int TOKEN_70 = 70;

    public static final int TOKEN_71 = 71;

    public static final int TOKEN_72 = 72;

    public static final int TOKEN_73 = 73;

    public static final int TOKEN_74 = 74;

    public static final int TOKEN_75 = 75;

    public static final int TOKEN_76 = 76;

    public static final int TOKEN_77 = 77;

    public static final int TOKEN_78 = 78;

    public static final int TOKEN_79 = 79;

    public static final int TOKEN_80 = 80;

    public static final int TOKEN_81 = 81;

    public static final int TOKEN_82 = 82;

    public static final int TOKEN_83 = 83;

    public static final int TOKEN_84 = 84;

    public static final int TOKEN_85 = 85;

    public static final int TOKEN_86 = 86;

    public static final int TOKEN_87 = 87;

    public static final int TOKEN_88 = 88;

    public static final int TOKEN_89 = 89;

    public static final int TOKEN_90 = 90;

    public static final int TOKEN_91 = 91;

    public static final int TOKEN_92 = 92;

    public static final int TOKEN_93 = 93;

    public static final int TOKEN_94 = 94;

    public static final int TOKEN_95 = 95;

    public static final int TOKEN_96 = 96;

    public static final int TOKEN_97 = 97;

    public static final int TOKEN_98 = 98;

    public static final int TOKEN_99 = 99;

    public static final int TOKEN_100 = 100;

    public static final int TOKEN_101 = 101;

    public static final int TOKEN_102 = 102;

    public static final int TOKEN_103 = 103;

    public static final int TOKEN_104 = 104;

    public static final int TOKEN_105 = 105;

    public static final int TOKEN_106 = 106;

    public static final int TOKEN_107 = 107;

    public static final int TOKEN_108 = 108;

    public static final int TOKEN_109 = 109;

    public static final int TOKEN_110 = 110;

    public static final int TOKEN_111 = 111;

    public static final int TOKEN_112 = 112;

    public static final int TOKEN_113 = 113;

    public static final int TOKEN_114 = 114;

    public static final int TOKEN_115 = 115;

    public static final int TOKEN_116 = 116;

    public static final int TOKEN_117 = 117;

    public static final int TOKEN_118 = 118;

    /**
     * The run skips 119: TOKEN_118 is followed directly by TOKEN_120, so the class declares 242
     * token constants across the 243 values 0 to 242.
     */
    public static final int TOKEN_120 = 120;

    public static final int TOKEN_121 = 121;

    public static final int TOKEN_122 = 122;

    public static final int TOKEN_123 = 123;

    public static final int TOKEN_124 = 124;

    public static final int TOKEN_125 = 125;

    public static final int TOKEN_126 = 126;

    public static final int TOKEN_127 = 127;

    public static final int TOKEN_128 = 128;

    public static final int TOKEN_129 = 129;

    public static final int TOKEN_130 = 130;

    public static final int TOKEN_131 = 131;

    public static final int TOKEN_132 = 132;

    public static final int TOKEN_133 = 133;

    public static final int TOKEN_134 = 134;

    public static final int TOKEN_135 = 135;

    public static final int TOKEN_136 = 136;

    public static final int TOKEN_137 = 137;

    public static final int TOKEN_138 = 138;

    public static final int TOKEN_139 = 139;

    public static final int TOKEN_140 = 140;

    public static final int TOKEN_141 = 141;

    public static final int TOKEN_142 = 142;

    public static final int TOKEN_143 = 143;

    public static final int TOKEN_144 = 144;

    public static final int TOKEN_145 = 145;

    public static final int TOKEN_146 = 146;

    public static final int TOKEN_147 = 147;

    public static final int TOKEN_148 = 148;

    public static final int TOKEN_149 = 149;

    public static final int TOKEN_150 = 150;

    public static final int TOKEN_151 = 151;

    public static final int TOKEN_152 = 152;

    public static final int TOKEN_153 = 153;

    public static final int TOKEN_154 = 154;

    public static final int TOKEN_155 = 155;

    public static final int TOKEN_156 = 156;

    public static final int TOKEN_157 = 157;

    public static final int TOKEN_158 = 158;

    public static final int TOKEN_159 = 159;

    public static final int TOKEN_160 = 160;

    public static final int TOKEN_161 = 161;

    public static final int TOKEN_162 = 162;

    public static final int TOKEN_163 = 163;

    public static final int TOKEN_164 = 164;

    public static final int TOKEN_165 = 165;

    public static final int TOKEN_166 = 166;

    public static final int TOKEN_167 = 167;

    public static final int TOKEN_168 = 168;

    public static final int TOKEN_169 = 169;

    public static final int TOKEN_170 = 170;

    public static final int TOKEN_171 = 171;

    public static final int TOKEN_172 = 172;

    public static final int TOKEN_173 = 173;

    public static final int TOKEN_174 = 174;

    public static final int TOKEN_175 = 175;

    public static final int TOKEN_176 = 176;

    public static final int TOKEN_177 = 177;

    public static final int TOKEN_178 = 178;

    public static final int TOKEN_179 = 179;

    public static final int TOKEN_180 = 180;

    public static final int TOKEN_181 = 181;

    public static final int TOKEN_182 = 182;

    public static final int TOKEN_183 = 183;

    public static final int TOKEN_184 = 184;

    public static final int TOKEN_185 = 185;

    public static final int TOKEN_186 = 186;

    public static final int TOKEN_187 = 187;

    public static final int TOKEN_188 = 188;

    public static final int TOKEN_189 = 189;

    public static final int TOKEN_190 = 190;

    public static final int TOKEN_191 = 191;

    public static final int TOKEN_192 = 192;

    public static final int TOKEN_193 = 193;

    public static final int TOKEN_194 = 194;

    public static final int TOKEN_195 = 195;

    public static final int TOKEN_196 = 196;

    public static final int TOKEN_197 = 197;

    public static final int TOKEN_198 = 198;

    public static final int TOKEN_199 = 199;

    public static final int TOKEN_200 = 200;

    public static final int TOKEN_201 = 201;

    public static final int TOKEN_202 = 202;

    public static final int TOKEN_203 = 203;

    public static final int TOKEN_204 = 204;

    public static final int TOKEN_205 = 205;

    public static final int TOKEN_206 = 206;

    public static final int TOKEN_207 = 207;

    public static final int TOKEN_208 = 208;

    public static final int TOKEN_209 = 209;

    public static final int TOKEN_210 = 210;

    public static final int TOKEN_211 = 211;

    public static final int TOKEN_212 = 212;

    public static final int TOKEN_213 = 213;

    public static final int TOKEN_214 = 214;

    public static final int TOKEN_215 = 215;

    public static final int TOKEN_216 = 216;

    public static final int TOKEN_217 = 217;

    public static final int TOKEN_218 = 218;

    public static final int TOKEN_219 = 219;

    public static final int TOKEN_220 = 220;

    public static final int TOKEN_221 = 221;

    public static final int TOKEN_222 = 222;

    public static final int TOKEN_223 = 223;

    public static final int TOKEN_224 = 224;

    public static final int TOKEN_225 = 225;

    public static final int TOKEN_226 = 226;

    public static final int TOKEN_227 = 227;

    public static final int TOKEN_228 = 228;

    public static final int TOKEN_229 = 229;

    public static final int TOKEN_230 = 230;

    public static final int TOKEN_231 = 231;

    public static final int TOKEN_232 = 232;

    public static final int TOKEN_233 = 233;

    public static final int TOKEN_234 = 234;

    public static final int TOKEN_235 = 235;

    public static final int TOKEN_236 = 236;

    public static final int TOKEN_237 = 237;

    public static final int TOKEN_238 = 238;

    public static final int TOKEN_239 = 239;

    public static final int TOKEN_240 = 240;

    public static final int TOKEN_241 = 241;

    /**
     * TOKEN_242 is the last and highest token constant, one below TOKEN_COUNT.
     */
    public static final int TOKEN_242 = 242;
}
