/**
 * Holds named numeric constants as public static fields for other code to read directly as
 * ByteConstants.NAME. There are no methods, so nothing runs here beyond static initialisation.
 * Most values are bytes laid out in runs of consecutive numbers, several of which restart at 0,
 * and many values appear under more than one name. frameDelay is the only field that is not final,
 * and so the only state that can change. Every other field is a constant expression that can serve
 * as a switch case label or in any other constant context.
 */
public class ByteConstants {

  /**
   * These first values form no sequence, and some repeat: CONST_4 and CONST_8 both hold 5, and
   * CONST_1 and CONST_20 both hold 13. A byte that matches one of a pair therefore matches its
   * twin, and the two names cannot both be case labels in one switch.
   */
  public static final byte CONST_1 = (byte) 13;

  public static final byte CONST_2 = (byte) 17;

  public static final byte CONST_3 = (byte) 10;

  public static final byte CONST_4 = (byte) 5;

  public static final byte CONST_5 = (byte) 3;

  public static final byte CONST_6 = (byte) 16;

  public static final byte CONST_7 = (byte) 6;

  public static final byte CONST_8 = (byte) 5;

  /**
   * 100 lies inside the byte range of -128 to 127, so the cast leaves it unchanged, and widening
   * it to int still gives 100.
   */
  public static final byte CONST_9 = (byte) 100;

  /**
   * From CONST_10 to CONST_26 the values mostly rise but with gaps: 4 jumps to 7, 10 jumps to 14,
   * and CONST_19 at 12 falls below CONST_18 at 14. Neither order nor contiguity holds across this
   * run.
   */
  public static final byte CONST_10 = (byte) 1;

  public static final byte CONST_11 = (byte) 2;

  public static final byte CONST_12 = (byte) 3;

  public static final byte CONST_13 = (byte) 4;

  public static final byte CONST_14 = (byte) 7;

  public static final byte CONST_15 = (byte) 8;

  public static final byte CONST_16 = (byte) 9;

  public static final byte CONST_17 = (byte) 10;

  public static final byte CONST_18 = (byte) 14;

  public static final byte CONST_19 = (byte) 12;

  public static final byte CONST_20 = (byte) 13;

  public static final byte CONST_21 = (byte) 16;

  public static final byte CONST_22 = (byte) 20;

  public static final byte CONST_23 = (byte) 30;

  public static final byte CONST_24 = (byte) 31;

  public static final byte CONST_25 = (byte) 40;

  public static final byte CONST_26 = (byte) 41;

  /**
   * frameDelay is a non-final static int, so any code can reassign it at run time, and every later
   * read sees the new value. Because it is not a constant expression, it cannot be a switch case
   * label, unlike every other field here.
   */
  public static int frameDelay = (int) 100;

  /**
   * CONST_29 to CONST_33 each have exactly one bit set (1, 2, 4, 8, 16). They can be combined with
   * | and tested with & without overlapping, and CONST_28 at 0 has no bits set. For example,
   * CONST_30 | CONST_32 gives 10, and 10 & CONST_31 gives 0.
   */
  public static final byte CONST_28 = (byte) 0;

  public static final byte CONST_29 = (byte) 1;

  public static final byte CONST_30 = (byte) 2;

  public static final byte CONST_31 = (byte) 4;

  public static final byte CONST_32 = (byte) 8;

  public static final byte CONST_33 = (byte) 16;

  /**
   * 128 and 149 exceed the byte maximum of 127. Cast to byte, they would become -128 and -107; as
   * shorts they keep their values.
   */
  public static final short CONST_34 = (short) 128;

  public static final short CONST_35 = (short) 149;

  /**
   * 86 is also the value of CONST_129, so the two names cannot be told apart by value.
   */
  public static final byte CONST_36 = (byte) 86;

  /**
   * Compared with an int, this byte stays -1 through sign extension. Masking it with 0xFF would
   * instead give 255.
   */
  public static final byte CONST_37 = (byte) -1;

  /**
   * With CONST_37 these form the unbroken run -1, 0, 1, 2, so a range test from CONST_37 to
   * CONST_40 inclusive covers exactly these four values.
   */
  public static final byte CONST_38 = (byte) 0;

  public static final byte CONST_39 = (byte) 1;

  public static final byte CONST_40 = (byte) 2;

  /**
   * CONST_41 to CONST_56 form an unbroken run from -1 to 14, where each value is its number minus
   * 42. For example, CONST_49 is 49 - 42 = 7.
   */
  public static final byte CONST_41 = (byte) -1;

  public static final byte CONST_42 = (byte) 0;

  public static final byte CONST_43 = (byte) 1;

  public static final byte CONST_44 = (byte) 2;

  public static final byte CONST_45 = (byte) 3;

  public static final byte CONST_46 = (byte) 4;

  public static final byte CONST_47 = (byte) 5;

  public static final byte CONST_48 = (byte) 6;

  public static final byte CONST_49 = (byte) 7;

  public static final byte CONST_50 = (byte) 8;

  public static final byte CONST_51 = (byte) 9;

  public static final byte CONST_52 = (byte) 10;

  public static final byte CONST_53 = (byte) 11;

  public static final byte CONST_54 = (byte) 12;

  public static final byte CONST_55 = (byte) 13;

  public static final byte CONST_56 = (byte) 14;

  /**
   * CONST_57 holds 9 rather than the 15 that would continue the run above, and 9 already belongs
   * to CONST_16 and CONST_51.
   */
  public static final byte CONST_57 = (byte) 9;

  /**
   * CONST_58 and CONST_59 both hold 0, so the run starting at CONST_59 repeats the value just
   * before it.
   */
  public static final byte CONST_58 = (byte) 0;

  /**
   * CONST_59 to CONST_128 form an unbroken run from 0 to 69, where each value is its number minus
   * 59. For example, CONST_100 is 100 - 59 = 41.
   */
  public static final byte CONST_59 = (byte) 0;

  public static final byte CONST_60 = (byte) 1;

  public static final byte CONST_61 = (byte) 2;

  public static final byte CONST_62 = (byte) 3;

  public static final byte CONST_63 = (byte) 4;

  public static final byte CONST_64 = (byte) 5;

  public static final byte CONST_65 = (byte) 6;

  public static final byte CONST_66 = (byte) 7;

  public static final byte CONST_67 = (byte) 8;

  public static final byte CONST_68 = (byte) 9;

  public static final byte CONST_69 = (byte) 10;

  public static final byte CONST_70 = (byte) 11;

  public static final byte CONST_71 = (byte) 12;

  public static final byte CONST_72 = (byte) 13;

  public static final byte CONST_73 = (byte) 14;

  public static final byte CONST_74 = (byte) 15;

  public static final byte CONST_75 = (byte) 16;

  public static final byte CONST_76 = (byte) 17;

  public static final byte CONST_77 = (byte) 18;

  public static final byte CONST_78 = (byte) 19;

  public static final byte CONST_79 = (byte) 20;

  public static final byte CONST_80 = (byte) 21;

  public static final byte CONST_81 = (byte) 22;

  public static final byte CONST_82 = (byte) 23;

  public static final byte CONST_83 = (byte) 24;

  public static final byte CONST_84 = (byte) 25;

  public static final byte CONST_85 = (byte) 26;

  public static final byte CONST_86 = (byte) 27;

  public static final byte CONST_87 = (byte) 28;

  public static final byte CONST_88 = (byte) 29;

  public static final byte CONST_89 = (byte) 30;

  public static final byte CONST_90 = (byte) 31;

  public static final byte CONST_91 = (byte) 32;

  public static final byte CONST_92 = (byte) 33;

  public static final byte CONST_93 = (byte) 34;

  public static final byte CONST_94 = (byte) 35;

  public static final byte CONST_95 = (byte) 36;

  public static final byte CONST_96 = (byte) 37;

  public static final byte CONST_97 = (byte) 38;

  public static final byte CONST_98 = (byte) 39;

  public static final byte CONST_99 = (byte) 40;

  public static final byte CONST_100 = (byte) 41;

  public static final byte CONST_101 = (byte) 42;

  public static final byte CONST_102 = (byte) 43;

  public static final byte CONST_103 = (byte) 44;

  public static final byte CONST_104 = (byte) 45;

  public static final byte CONST_105 = (byte) 46;

  public static final byte CONST_106 = (byte) 47;

  public static final byte CONST_107 = (byte) 48;

  public static final byte CONST_108 = (byte) 49;

  public static final byte CONST_109 = (byte) 50;

  public static final byte CONST_110 = (byte) 51;

  public static final byte CONST_111 = (byte) 52;

  public static final byte CONST_112 = (byte) 53;

  public static final byte CONST_113 = (byte) 54;

  public static final byte CONST_114 = (byte) 55;

  public static final byte CONST_115 = (byte) 56;

  public static final byte CONST_116 = (byte) 57;

  public static final byte CONST_117 = (byte) 58;

  public static final byte CONST_118 = (byte) 59;

  public static final byte CONST_119 = (byte) 60;

  public static final byte CONST_120 = (byte) 61;

  public static final byte CONST_121 = (byte) 62;

  public static final byte CONST_122 = (byte) 63;

  public static final byte CONST_123 = (byte) 64;

  public static final byte CONST_124 = (byte) 65;

  public static final byte CONST_125 = (byte) 66;

  public static final byte CONST_126 = (byte) 67;

  public static final byte CONST_127 = (byte) 68;

  public static final byte CONST_128 = (byte) 69;

  /**
   * After CONST_128 at 69, the values jump past 70 to 85 and resume at 86. CONST_129 to CONST_135
   * cover 86 to 92, each being its number minus 43; for example, CONST_133 is 90.
   */
  public static final byte CONST_129 = (byte) 86;

  public static final byte CONST_130 = (byte) 87;

  public static final byte CONST_131 = (byte) 88;

  public static final byte CONST_132 = (byte) 89;

  public static final byte CONST_133 = (byte) 90;

  public static final byte CONST_134 = (byte) 91;

  public static final byte CONST_135 = (byte) 92;

  /**
   * This lone 1 begins a series of single values that each come just before a run restarting at 0.
   * The same pattern recurs with 2 at CONST_170, 3 at CONST_183, 4 at CONST_229, 5 at CONST_250
   * and 6 at CONST_264.
   */
  public static final byte CONST_136 = (byte) 1;

  /**
   * CONST_137 to CONST_168 form four runs of eight values starting at 0, 13, 26 and 39, each start
   * 13 above the last. For example, CONST_161 opens the fourth run at 3 × 13 = 39, and CONST_168
   * ends it at 39 + 7 = 46.
   */
  public static final byte CONST_137 = (byte) 0;

  public static final byte CONST_138 = (byte) 1;

  public static final byte CONST_139 = (byte) 2;

  public static final byte CONST_140 = (byte) 3;

  public static final byte CONST_141 = (byte) 4;

  public static final byte CONST_142 = (byte) 5;

  public static final byte CONST_143 = (byte) 6;

  public static final byte CONST_144 = (byte) 7;

  public static final byte CONST_145 = (byte) 13;

  public static final byte CONST_146 = (byte) 14;

  public static final byte CONST_147 = (byte) 15;

  public static final byte CONST_148 = (byte) 16;

  public static final byte CONST_149 = (byte) 17;

  public static final byte CONST_150 = (byte) 18;

  public static final byte CONST_151 = (byte) 19;

  public static final byte CONST_152 = (byte) 20;

  public static final byte CONST_153 = (byte) 26;

  public static final byte CONST_154 = (byte) 27;

  public static final byte CONST_155 = (byte) 28;

  public static final byte CONST_156 = (byte) 29;

  public static final byte CONST_157 = (byte) 30;

  public static final byte CONST_158 = (byte) 31;

  public static final byte CONST_159 = (byte) 32;

  public static final byte CONST_160 = (byte) 33;

  public static final byte CONST_161 = (byte) 39;

  public static final byte CONST_162 = (byte) 40;

  public static final byte CONST_163 = (byte) 41;

  public static final byte CONST_164 = (byte) 42;

  public static final byte CONST_165 = (byte) 43;

  public static final byte CONST_166 = (byte) 44;

  public static final byte CONST_167 = (byte) 45;

  public static final byte CONST_168 = (byte) 46;

  /**
   * 68 is also the value of CONST_127.
   */
  public static final byte CONST_169 = (byte) 68;

  /**
   * CONST_171 to CONST_182 run unbroken from 0 to 11, each being its number minus 171; for
   * example, CONST_182 is 11.
   */
  public static final byte CONST_170 = (byte) 2;

  public static final byte CONST_171 = (byte) 0;

  public static final byte CONST_172 = (byte) 1;

  public static final byte CONST_173 = (byte) 2;

  public static final byte CONST_174 = (byte) 3;

  public static final byte CONST_175 = (byte) 4;

  public static final byte CONST_176 = (byte) 5;

  public static final byte CONST_177 = (byte) 6;

  public static final byte CONST_178 = (byte) 7;

  public static final byte CONST_179 = (byte) 8;

  public static final byte CONST_180 = (byte) 9;

  public static final byte CONST_181 = (byte) 10;

  public static final byte CONST_182 = (byte) 11;

  /**
   * CONST_184 to CONST_228 run unbroken from 0 to 44, each being its number minus 184; for
   * example, CONST_228 is 228 - 184 = 44.
   */
  public static final byte CONST_183 = (byte) 3;

  public static final byte CONST_184 = (byte) 0;

  public static final byte CONST_185 = (byte) 1;

  public static final byte CONST_186 = (byte) 2;

  public static final byte CONST_187 = (byte) 3;

  public static final byte CONST_188 = (byte) 4;

  public static final byte CONST_189 = (byte) 5;

  public static final byte CONST_190 = (byte) 6;

  public static final byte CONST_191 = (byte) 7;

  public static final byte CONST_192 = (byte) 8;

  public static final byte CONST_193 = (byte) 9;

  public static final byte CONST_194 = (byte) 10;

  public static final byte CONST_195 = (byte) 11;

  public static final byte CONST_196 = (byte) 12;

  public static final byte CONST_197 = (byte) 13;

  public static final byte CONST_198 = (byte) 14;

  public static final byte CONST_199 = (byte) 15;

  public static final byte CONST_200 = (byte) 16;

  public static final byte CONST_201 = (byte) 17;

  public static final byte CONST_202 = (byte) 18;

  public static final byte CONST_203 = (byte) 19;

  public static final byte CONST_204 = (byte) 20;

  public static final byte CONST_205 = (byte) 21;

  public static final byte CONST_206 = (byte) 22;

  public static final byte CONST_207 = (byte) 23;

  public static final byte CONST_208 = (byte) 24;

  public static final byte CONST_209 = (byte) 25;

  public static final byte CONST_210 = (byte) 26;

  public static final byte CONST_211 = (byte) 27;

  public static final byte CONST_212 = (byte) 28;

  public static final byte CONST_213 = (byte) 29;

  public static final byte CONST_214 = (byte) 30;

  public static final byte CONST_215 = (byte) 31;

  public static final byte CONST_216 = (byte) 32;

  public static final byte CONST_217 = (byte) 33;

  public static final byte CONST_218 = (byte) 34;

  public static final byte CONST_219 = (byte) 35;

  public static final byte CONST_220 = (byte) 36;

  public static final byte CONST_221 = (byte) 37;

  public static final byte CONST_222 = (byte) 38;

  public static final byte CONST_223 = (byte) 39;

  public static final byte CONST_224 = (byte) 40;

  public static final byte CONST_225 = (byte) 41;

  public static final byte CONST_226 = (byte) 42;

  public static final byte CONST_227 = (byte) 43;

  public static final byte CONST_228 = (byte) 44;

  /**
   * CONST_230 to CONST_249 run unbroken from 0 to 19, each being its number minus 230.
   */
  public static final byte CONST_229 = (byte) 4;

  public static final byte CONST_230 = (byte) 0;

  public static final byte CONST_231 = (byte) 1;

  public static final byte CONST_232 = (byte) 2;

  public static final byte CONST_233 = (byte) 3;

  public static final byte CONST_234 = (byte) 4;

  public static final byte CONST_235 = (byte) 5;

  public static final byte CONST_236 = (byte) 6;

  public static final byte CONST_237 = (byte) 7;

  public static final byte CONST_238 = (byte) 8;

  public static final byte CONST_239 = (byte) 9;

  public static final byte CONST_240 = (byte) 10;

  public static final byte CONST_241 = (byte) 11;

  public static final byte CONST_242 = (byte) 12;

  public static final byte CONST_243 = (byte) 13;

  public static final byte CONST_244 = (byte) 14;

  public static final byte CONST_245 = (byte) 15;

  public static final byte CONST_246 = (byte) 16;

  public static final byte CONST_247 = (byte) 17;

  public static final byte CONST_248 = (byte) 18;

  public static final byte CONST_249 = (byte) 19;

  /**
   * CONST_251 to CONST_263 run unbroken from 0 to 12, each being its number minus 251.
   */
  public static final byte CONST_250 = (byte) 5;

  public static final byte CONST_251 = (byte) 0;

  public static final byte CONST_252 = (byte) 1;

  public static final byte CONST_253 = (byte) 2;

  public static final byte CONST_254 = (byte) 3;

  public static final byte CONST_255 = (byte) 4;

  public static final byte CONST_256 = (byte) 5;

  public static final byte CONST_257 = (byte) 6;

  public static final byte CONST_258 = (byte) 7;

  public static final byte CONST_259 = (byte) 8;

  public static final byte CONST_260 = (byte) 9;

  public static final byte CONST_261 = (byte) 10;

  public static final byte CONST_262 = (byte) 11;

  public static final byte CONST_263 = (byte) 12;

  /**
   * CONST_265 to CONST_269 run from 0 to 4. Then CONST_270 jumps to 7 and CONST_271 to 8, so 5 and
   * 6 have no name in this group.
   */
  public static final byte CONST_264 = (byte) 6;

  public static final byte CONST_265 = (byte) 0;

  public static final byte CONST_266 = (byte) 1;

  public static final byte CONST_267 = (byte) 2;

  public static final byte CONST_268 = (byte) 3;

  public static final byte CONST_269 = (byte) 4;

  public static final byte CONST_270 = (byte) 7;

  public static final byte CONST_271 = (byte) 8;

  /**
   * CONST_272 to CONST_278 are ints and follow no order (1, 6, 2, 5, 22, 21, 20). Byte constants
   * differ when combined: CONST_10 + CONST_11 yields the int 3 and needs a (byte) cast to be
   * stored back in a byte.
   */
  public static final int CONST_272 = (int) 1;

  public static final int CONST_273 = (int) 6;

  public static final int CONST_274 = (int) 2;

  public static final int CONST_275 = (int) 5;

  /**
   * CONST_276 to CONST_278 descend by one, from 22 to 20.
   */
  public static final int CONST_276 = (int) 22;

  public static final int CONST_277 = (int) 21;

  public static final int CONST_278 = (int) 20;

  /**
   * This last field is a byte again, and its value 3 is shared with CONST_5, CONST_12 and several
   * other names.
   */
  public static final byte CONST_279 = (byte) 3;
}
