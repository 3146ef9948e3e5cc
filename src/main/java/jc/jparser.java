package jc;

/**
 * Holds the parser's lookup tables and working state. Every table is static and is filled once by
 * the class initializer, so all jparser instances read the same arrays. The buffers declared at
 * the bottom of the class belong to each instance.
 */
class jparser {
   /**
    * Has ten slots, set in the static block. Each slot stays null until something stores an array
    * in it.
    */
   static byte[][] byteArrays;
   /**
    * Starts at 0 in the static block. Because it is static, the count is shared by every instance
    * rather than kept per parser.
    */
   static int pendingCount;
   static ibl bytecodeState;
   static ibl codeState;
   static ibl branchRefs;
   /**
    * Sized to 128 in the static block and left all zero. Only indices 0 to 127 are valid. A Java
    * byte above 127 reads as negative, so using one directly as an index throws
    * ArrayIndexOutOfBoundsException.
    */
   static byte[] charMap;
   /**
    * Its length must stay equal to appendNameLength, which the static block sets to 6.
    */
   static byte[] appendName;
   static int appendNameLength;
   static int appendKey;
   /**
    * The static block sets spareOffset to 8, which equals this array's length. Keep the two in
    * step if the bytes change.
    */
   static byte[] spareBuffer;
   static int spareOffset;
   static int spareLength;

   /**
    * The tables below are written entry by entry. Any slot not listed keeps Java's default 0, and
    * some of those zeros are read as data, as the records in actionIndex show.
    */
   static int[] actionIndex;
   static int[] actionValues;
   static int[] gotoTable;
   static int[] flagsTable;
   static int[] indexTable;
   static int[] lengthTable;
   static int[] checkTable;
   static int[] defaultActionTable;

   /**
    * FALSE is 2, not 0. A zero-initialized int field therefore matches neither constant, and code
    * must compare against these values rather than test for nonzero.
    */
   static final int TRUE = 1;
   static final int FALSE = 2;
   static int f1;
   static int f2;
   static long d1;

   static {
      // Holds a sequence of variable-length records. Each record starts with -1 and one number,
      // then has zero or more number pairs, and ends with -2 and one final number. For example,
      // indices 42 to 49 are -1, 110, (336, 4), (61, 308), -2, 14, which gives two pairs.
      actionIndex = new int[130];
      // In this first record, -1 and then 1 are followed by the pair (0, -1) at indices 2 and 3,
      // then -2 at index 4 and 0 at index 5. Both zeros are unassigned defaults, and the -1 at
      // index 3 is a pair value, not a record start. A scan must step over pairs by position
      // rather than search for -1.
      actionIndex[0] = -1;
      actionIndex[1] = 1;
      actionIndex[3] = -1;
      actionIndex[4] = -2;
      actionIndex[6] = -1;
      actionIndex[7] = 5;
      actionIndex[9] = 18;
      actionIndex[10] = -2;
      actionIndex[11] = 39;
      actionIndex[12] = -1;
      actionIndex[13] = 25;
      actionIndex[15] = 15;
      actionIndex[16] = -2;
      actionIndex[17] = 39;
      actionIndex[18] = -1;
      actionIndex[19] = 28;
      actionIndex[21] = 17;
      actionIndex[22] = -2;
      actionIndex[23] = 39;
      actionIndex[24] = -1;
      actionIndex[25] = 42;
      actionIndex[26] = 61;
      actionIndex[27] = 308;
      actionIndex[28] = -2;
      actionIndex[29] = 14;
      actionIndex[30] = -1;
      actionIndex[31] = 43;
      actionIndex[32] = 61;
      actionIndex[33] = 309;
      actionIndex[34] = -2;
      actionIndex[35] = 223;
      actionIndex[36] = -1;
      actionIndex[37] = 44;
      actionIndex[38] = 61;
      actionIndex[39] = 310;
      actionIndex[40] = -2;
      actionIndex[41] = 225;
      actionIndex[42] = -1;
      actionIndex[43] = 110;
      actionIndex[44] = 336;
      actionIndex[45] = 4;
      actionIndex[46] = 61;
      actionIndex[47] = 308;
      actionIndex[48] = -2;
      actionIndex[49] = 14;
      actionIndex[50] = -1;
      actionIndex[51] = 123;
      actionIndex[52] = 58;
      actionIndex[53] = 13;
      actionIndex[54] = -2;
      actionIndex[55] = 254;
      actionIndex[56] = -1;
      actionIndex[57] = 130;
      actionIndex[58] = 307;
      actionIndex[59] = 255;
      actionIndex[60] = -2;
      actionIndex[61] = 160;
      actionIndex[62] = -1;
      actionIndex[63] = 131;
      actionIndex[64] = 59;
      actionIndex[65] = 161;
      actionIndex[66] = 44;
      actionIndex[67] = 161;
      actionIndex[68] = 41;
      actionIndex[69] = 161;
      actionIndex[70] = -2;
      actionIndex[71] = 224;
      actionIndex[72] = -1;
      actionIndex[73] = 132;
      actionIndex[74] = 59;
      actionIndex[75] = 162;
      actionIndex[76] = 44;
      actionIndex[77] = 162;
      actionIndex[78] = 41;
      actionIndex[79] = 162;
      actionIndex[80] = -2;
      actionIndex[81] = 222;
      actionIndex[82] = -1;
      actionIndex[83] = 147;
      // Index 84 is left at 0 on purpose. It is the first half of the pair (0, 16) in this record,
      // so a gap here is still data.
      actionIndex[85] = 16;
      actionIndex[86] = -2;
      actionIndex[87] = 39;
      actionIndex[88] = -1;
      actionIndex[89] = 181;
      actionIndex[90] = 40;
      actionIndex[91] = 228;
      actionIndex[92] = -2;
      actionIndex[93] = 7;
      actionIndex[94] = -1;
      actionIndex[95] = 208;
      actionIndex[96] = 61;
      actionIndex[97] = 63;
      actionIndex[98] = -2;
      actionIndex[99] = 60;
      actionIndex[100] = -1;
      actionIndex[101] = 215;
      actionIndex[102] = 270;
      actionIndex[103] = 138;
      actionIndex[104] = -2;
      actionIndex[105] = 132;
      actionIndex[106] = -1;
      actionIndex[107] = 224;
      actionIndex[108] = 58;
      actionIndex[109] = 13;
      actionIndex[110] = -2;
      actionIndex[111] = 254;
      actionIndex[112] = -1;
      actionIndex[113] = 272;
      actionIndex[114] = 336;
      actionIndex[115] = 4;
      actionIndex[116] = -2;
      actionIndex[117] = 14;
      actionIndex[118] = -1;
      actionIndex[119] = 295;
      actionIndex[120] = 40;
      actionIndex[121] = 14;
      actionIndex[122] = -2;
      actionIndex[123] = 244;
      actionIndex[124] = -1;
      actionIndex[125] = 297;
      actionIndex[126] = 40;
      actionIndex[127] = 14;
      actionIndex[128] = -2;
      // The last record ends here at index 129, which is why the array is sized 130. Adding a
      // record means growing that size to match.
      actionIndex[129] = 245;

      // Has 1583 slots, indices 0 to 1582. Indices past 749 are assigned sparsely, so most of that
      // range reads as the default 0.
      actionValues = new int[1583];
      actionValues[0] = 52;
      actionValues[1] = 291;
      actionValues[2] = 444;
      actionValues[3] = 229;
      actionValues[4] = 402;
      actionValues[5] = 455;
      actionValues[6] = 209;
      actionValues[7] = 469;
      actionValues[8] = 411;
      actionValues[9] = 433;
      actionValues[10] = 79;
      actionValues[11] = 425;
      actionValues[12] = 123;
      actionValues[13] = 114;
      actionValues[14] = 409;
      actionValues[15] = 292;
      actionValues[16] = 404;
      actionValues[17] = 72;
      actionValues[18] = 36;
      actionValues[19] = 138;
      actionValues[20] = 432;
      actionValues[21] = 126;
      actionValues[22] = 74;
      actionValues[23] = 364;
      actionValues[24] = 80;
      actionValues[25] = 445;
      actionValues[26] = 361;
      actionValues[27] = 349;
      actionValues[28] = 108;
      actionValues[29] = 93;
      actionValues[30] = 348;
      actionValues[31] = 126;
      actionValues[32] = 356;
      actionValues[33] = 206;
      actionValues[34] = 136;
      actionValues[35] = 245;
      actionValues[36] = 126;
      actionValues[37] = 258;
      actionValues[38] = 472;
      actionValues[39] = 80;
      actionValues[40] = 24;
      actionValues[41] = 139;
      actionValues[42] = 374;
      actionValues[43] = 82;
      actionValues[44] = 243;
      actionValues[45] = 502;
      actionValues[46] = 428;
      actionValues[47] = 297;
      actionValues[48] = 275;
      actionValues[49] = 295;
      actionValues[50] = 81;
      actionValues[51] = 159;
      actionValues[52] = 155;
      actionValues[53] = 186;
      actionValues[54] = 333;
      actionValues[55] = 207;
      actionValues[56] = 174;
      actionValues[57] = 190;
      actionValues[58] = 200;
      actionValues[59] = 179;
      actionValues[60] = 405;
      actionValues[61] = 181;
      actionValues[62] = 342;
      actionValues[63] = 30;
      actionValues[64] = 362;
      actionValues[65] = 17;
      actionValues[66] = 17;
      actionValues[67] = 106;
      actionValues[68] = 24;
      actionValues[69] = 431;
      actionValues[70] = 144;
      actionValues[71] = 55;
      actionValues[72] = 160;
      actionValues[73] = 439;
      actionValues[74] = 31;
      actionValues[75] = 272;
      actionValues[76] = 351;
      actionValues[77] = 270;
      actionValues[78] = 214;
      actionValues[79] = 264;
      actionValues[80] = 276;
      actionValues[81] = 380;
      actionValues[82] = 123;
      actionValues[83] = 137;
      actionValues[84] = 86;
      actionValues[85] = 272;
      actionValues[86] = 182;
      actionValues[87] = 22;
      actionValues[88] = 350;
      actionValues[89] = 145;
      actionValues[90] = 80;
      actionValues[91] = 378;
      actionValues[92] = 426;
      actionValues[93] = 211;
      actionValues[94] = 17;
      actionValues[95] = 306;
      actionValues[96] = 12;
      actionValues[97] = 326;
      actionValues[98] = 458;
      actionValues[99] = 268;
      actionValues[100] = 236;
      actionValues[101] = 67;
      actionValues[102] = 68;
      actionValues[103] = 56;
      actionValues[104] = 136;
      actionValues[105] = 408;
      actionValues[106] = 224;
      actionValues[107] = 224;
      actionValues[108] = 260;
      actionValues[109] = 232;
      actionValues[110] = 151;
      actionValues[111] = 228;
      actionValues[112] = 313;
      actionValues[113] = 123;
      actionValues[114] = 66;
      actionValues[115] = 132;
      actionValues[116] = 178;
      actionValues[117] = 224;
      actionValues[118] = 211;
      actionValues[119] = 211;
      actionValues[120] = 226;
      actionValues[121] = 45;
      actionValues[122] = 231;
      actionValues[123] = 41;
      actionValues[124] = 85;
      actionValues[125] = 204;
      actionValues[126] = 34;
      actionValues[127] = 64;
      actionValues[128] = 136;
      actionValues[129] = 136;
      actionValues[130] = 481;
      actionValues[131] = 136;
      actionValues[132] = 65;
      actionValues[133] = 285;
      actionValues[134] = 223;
      actionValues[135] = 136;
      actionValues[136] = 184;
      actionValues[137] = 163;
      actionValues[138] = 127;
      actionValues[139] = 136;
      actionValues[140] = 58;
      actionValues[141] = 475;
      actionValues[142] = 273;
      actionValues[143] = 436;
      actionValues[144] = 282;
      actionValues[145] = 211;
      actionValues[146] = 211;
      actionValues[147] = 340;
      actionValues[148] = 23;
      actionValues[149] = 143;
      actionValues[150] = 248;
      actionValues[151] = 235;
      actionValues[152] = 250;
      actionValues[153] = 137;
      actionValues[154] = 141;
      actionValues[155] = 170;
      actionValues[156] = 477;
      actionValues[157] = 451;
      actionValues[158] = 11;
      actionValues[159] = 352;
      actionValues[160] = 57;
      actionValues[161] = 166;
      actionValues[162] = 398;
      actionValues[163] = 390;
      actionValues[164] = 337;
      actionValues[165] = 296;
      actionValues[166] = 298;
      actionValues[167] = 50;
      actionValues[168] = 336;
      actionValues[169] = 299;
      actionValues[170] = 324;
      actionValues[171] = 146;
      actionValues[172] = 131;
      actionValues[173] = 221;
      actionValues[174] = 392;
      actionValues[175] = 312;
      actionValues[176] = 373;
      actionValues[177] = 137;
      actionValues[178] = 137;
      actionValues[179] = 251;
      actionValues[180] = 137;
      actionValues[181] = 171;
      actionValues[182] = 180;
      actionValues[183] = 308;
      actionValues[184] = 137;
      actionValues[185] = 132;
      actionValues[186] = 315;
      actionValues[187] = 304;
      actionValues[188] = 137;
      actionValues[189] = 126;
      actionValues[190] = 215;
      actionValues[191] = 234;
      actionValues[192] = 233;
      actionValues[193] = 168;
      actionValues[194] = 126;
      actionValues[195] = 104;
      actionValues[196] = 109;
      actionValues[197] = 397;
      actionValues[198] = 24;
      actionValues[199] = 126;
      actionValues[200] = 157;
      actionValues[201] = 266;
      actionValues[202] = 84;
      actionValues[203] = 24;
      actionValues[204] = 321;
      actionValues[205] = 126;
      actionValues[206] = 266;
      actionValues[207] = 188;
      actionValues[208] = 24;
      actionValues[209] = 132;
      actionValues[210] = 132;
      actionValues[211] = 321;
      actionValues[212] = 132;
      actionValues[213] = 224;
      actionValues[214] = 24;
      actionValues[215] = 516;
      actionValues[216] = 132;
      actionValues[217] = 515;
      actionValues[218] = 507;
      actionValues[219] = 466;
      actionValues[220] = 132;
      actionValues[221] = 280;
      actionValues[222] = 224;
      actionValues[223] = 279;
      actionValues[224] = 232;
      actionValues[225] = 457;
      actionValues[226] = 429;
      actionValues[227] = 334;
      actionValues[228] = 376;
      actionValues[229] = 267;
      actionValues[230] = 369;
      actionValues[231] = 281;
      actionValues[232] = 346;
      actionValues[233] = 230;
      actionValues[234] = 412;
      actionValues[235] = 136;
      actionValues[236] = 123;
      actionValues[237] = 231;
      actionValues[238] = 311;
      actionValues[239] = 345;
      actionValues[240] = 413;
      actionValues[241] = 412;
      actionValues[242] = 131;
      actionValues[243] = 272;
      actionValues[244] = 136;
      actionValues[245] = 344;
      actionValues[246] = 136;
      actionValues[247] = 413;
      actionValues[248] = 272;
      actionValues[249] = 343;
      actionValues[250] = 223;
      actionValues[251] = 257;
      actionValues[252] = 175;
      actionValues[253] = 272;
      actionValues[254] = 256;
      actionValues[255] = 238;
      actionValues[256] = 205;
      actionValues[257] = 183;
      actionValues[258] = 136;
      actionValues[259] = 272;
      actionValues[260] = 273;
      actionValues[261] = 203;
      actionValues[262] = 493;
      actionValues[263] = 463;
      actionValues[264] = 383;
      actionValues[265] = 327;
      actionValues[266] = 131;
      actionValues[267] = 131;
      actionValues[268] = 273;
      actionValues[269] = 131;
      actionValues[270] = 211;
      actionValues[271] = 307;
      actionValues[272] = 212;
      actionValues[273] = 131;
      actionValues[274] = 310;
      actionValues[275] = 282;
      actionValues[276] = 287;
      actionValues[277] = 131;
      actionValues[278] = 362;
      actionValues[279] = 204;
      actionValues[280] = 290;
      actionValues[281] = 300;
      actionValues[282] = 282;
      actionValues[283] = 289;
      actionValues[284] = 137;
      actionValues[285] = 165;
      actionValues[286] = 18;
      actionValues[287] = 331;
      actionValues[288] = 210;
      actionValues[289] = 221;
      actionValues[290] = 164;
      actionValues[291] = 318;
      actionValues[292] = 504;
      actionValues[293] = 137;
      actionValues[294] = 319;
      actionValues[295] = 137;
      actionValues[296] = 358;
      actionValues[297] = 24;
      actionValues[298] = 24;
      actionValues[299] = 314;
      actionValues[300] = 328;
      actionValues[301] = 220;
      actionValues[302] = 317;
      actionValues[303] = 363;
      actionValues[304] = 309;
      actionValues[305] = 161;
      actionValues[306] = 215;
      actionValues[307] = 137;
      actionValues[308] = 213;
      actionValues[309] = 225;
      actionValues[310] = 301;
      actionValues[311] = 165;
      actionValues[312] = 80;
      actionValues[313] = 242;
      actionValues[314] = 244;
      actionValues[315] = 18;
      actionValues[316] = 132;
      actionValues[317] = 154;
      actionValues[318] = 316;
      actionValues[319] = 241;
      actionValues[320] = 388;
      actionValues[321] = 80;
      actionValues[322] = 211;
      actionValues[323] = 9;
      actionValues[324] = 92;
      actionValues[325] = 132;
      actionValues[326] = 24;
      actionValues[327] = 132;
      actionValues[328] = 224;
      actionValues[329] = 514;
      actionValues[330] = 294;
      actionValues[331] = 513;
      actionValues[332] = 384;
      actionValues[333] = 476;
      actionValues[334] = 384;
      actionValues[335] = 330;
      actionValues[336] = 338;
      actionValues[337] = 271;
      actionValues[338] = 443;
      actionValues[339] = 132;
      actionValues[340] = 283;
      actionValues[341] = 284;
      actionValues[342] = 335;
      actionValues[343] = 329;
      actionValues[344] = 321;
      actionValues[345] = 78;
      actionValues[346] = 286;
      actionValues[347] = 267;
      actionValues[348] = 230;
      actionValues[349] = 406;
      actionValues[350] = 136;
      actionValues[351] = 192;
      actionValues[352] = 280;
      actionValues[353] = 194;
      actionValues[354] = 279;
      actionValues[355] = 375;
      actionValues[356] = 223;
      actionValues[357] = 130;
      actionValues[358] = 136;
      actionValues[359] = 495;
      actionValues[360] = 211;
      actionValues[361] = 381;
      actionValues[362] = 281;
      actionValues[363] = 370;
      actionValues[364] = 494;
      actionValues[365] = 403;
      actionValues[366] = 282;
      actionValues[367] = 360;
      actionValues[368] = 357;
      actionValues[369] = 386;
      actionValues[370] = 421;
      actionValues[371] = 387;
      actionValues[372] = 282;
      actionValues[373] = 131;
      actionValues[374] = 311;
      actionValues[375] = 417;
      actionValues[376] = 420;
      actionValues[377] = 395;
      actionValues[378] = 416;
      actionValues[379] = 442;
      actionValues[380] = 418;
      actionValues[381] = 442;
      actionValues[382] = 131;
      actionValues[383] = 423;
      actionValues[384] = 131;
      actionValues[385] = 401;
      actionValues[386] = 396;
      actionValues[387] = 424;
      actionValues[388] = 448;
      actionValues[389] = 449;
      actionValues[390] = 400;
      actionValues[391] = 430;
      actionValues[392] = 437;
      actionValues[393] = 422;
      actionValues[394] = 506;
      actionValues[395] = 221;
      actionValues[396] = 131;
      actionValues[397] = 335;
      actionValues[398] = 414;
      actionValues[399] = 137;
      actionValues[400] = 447;
      actionValues[401] = 446;
      actionValues[402] = 70;
      actionValues[403] = 224;
      actionValues[404] = 441;
      actionValues[405] = 452;
      actionValues[406] = 399;
      actionValues[407] = 137;
      actionValues[408] = 62;
      actionValues[409] = 450;
      actionValues[410] = 393;
      actionValues[411] = 123;
      actionValues[412] = 215;
      actionValues[413] = 391;
      actionValues[414] = 129;
      actionValues[415] = 325;
      actionValues[416] = 146;
      actionValues[417] = 220;
      actionValues[418] = 453;
      actionValues[419] = 461;
      actionValues[420] = 282;
      actionValues[421] = 355;
      actionValues[422] = 459;
      actionValues[423] = 303;
      actionValues[424] = 225;
      actionValues[425] = 136;
      actionValues[426] = 123;
      actionValues[427] = 130;
      actionValues[428] = 302;
      actionValues[429] = 465;
      actionValues[430] = 146;
      actionValues[431] = 132;
      actionValues[432] = 161;
      actionValues[433] = 136;
      actionValues[434] = 487;
      actionValues[435] = 211;
      actionValues[436] = 468;
      actionValues[437] = 384;
      actionValues[438] = 435;
      actionValues[439] = 132;
      actionValues[440] = 442;
      actionValues[441] = 480;
      actionValues[442] = 484;
      actionValues[443] = 419;
      actionValues[444] = 442;
      actionValues[445] = 415;
      actionValues[446] = 485;
      actionValues[447] = 372;
      actionValues[448] = 136;
      actionValues[449] = 460;
      actionValues[450] = 467;
      actionValues[451] = 130;
      actionValues[452] = 130;
      actionValues[453] = 224;
      actionValues[454] = 130;
      actionValues[455] = 271;
      actionValues[456] = 224;
      actionValues[457] = 227;
      actionValues[458] = 130;
      actionValues[459] = 489;
      actionValues[460] = 492;
      actionValues[461] = 123;
      actionValues[462] = 130;
      actionValues[463] = 271;
      actionValues[464] = 486;
      actionValues[465] = 366;
      actionValues[466] = 269;
      actionValues[467] = 384;
      actionValues[468] = 269;
      actionValues[469] = 123;
      actionValues[470] = 231;
      actionValues[471] = 254;
      actionValues[472] = 123;
      actionValues[473] = 123;
      actionValues[474] = 137;
      actionValues[475] = 136;
      actionValues[476] = 496;
      actionValues[477] = 253;
      actionValues[478] = 136;
      actionValues[479] = 136;
      actionValues[480] = 282;
      actionValues[481] = 223;
      actionValues[482] = 137;
      actionValues[483] = 136;
      actionValues[484] = 129;
      actionValues[485] = 252;
      actionValues[486] = 240;
      actionValues[487] = 177;
      actionValues[488] = 131;
      actionValues[489] = 503;
      actionValues[490] = 224;
      actionValues[491] = 136;
      actionValues[492] = 156;
      actionValues[493] = 3;
      actionValues[494] = 136;
      actionValues[495] = 136;
      actionValues[496] = 131;
      actionValues[497] = 137;
      actionValues[498] = 27;
      actionValues[499] = 123;
      actionValues[500] = 40;
      actionValues[501] = 37;
      actionValues[502] = 510;
      actionValues[503] = 511;
      actionValues[504] = 204;
      actionValues[505] = 442;
      actionValues[506] = 132;
      actionValues[507] = 512;
      actionValues[508] = 129;
      actionValues[509] = 129;
      actionValues[510] = 498;
      actionValues[511] = 129;
      actionValues[512] = 136;
      actionValues[513] = 128;
      actionValues[514] = 132;
      actionValues[515] = 129;
      actionValues[516] = 204;
      actionValues[517] = 210;
      actionValues[518] = 223;
      actionValues[519] = 129;
      actionValues[520] = 221;
      actionValues[521] = 136;
      actionValues[522] = 8;
      actionValues[523] = 220;
      actionValues[524] = 137;
      actionValues[525] = 508;
      actionValues[526] = 26;
      actionValues[527] = 137;
      actionValues[528] = 137;
      actionValues[529] = 132;
      actionValues[530] = 325;
      actionValues[531] = 488;
      actionValues[532] = 137;
      actionValues[533] = 382;
      actionValues[534] = 153;
      actionValues[535] = 482;
      actionValues[536] = 62;
      actionValues[537] = 215;
      actionValues[538] = 479;
      actionValues[539] = 152;
      actionValues[540] = 137;
      actionValues[541] = 39;
      actionValues[542] = 204;
      actionValues[543] = 137;
      actionValues[544] = 137;
      actionValues[545] = 478;
      actionValues[546] = 500;
      actionValues[547] = 501;
      actionValues[548] = 479;
      actionValues[549] = 394;
      actionValues[550] = 26;
      actionValues[551] = 158;
      actionValues[552] = 384;
      actionValues[553] = 62;
      actionValues[554] = 491;
      actionValues[555] = 366;
      actionValues[556] = 132;
      actionValues[557] = 221;
      actionValues[558] = 130;
      actionValues[559] = 132;
      actionValues[560] = 132;
      actionValues[561] = 137;
      actionValues[562] = 162;
      actionValues[563] = 131;
      actionValues[564] = 132;
      actionValues[565] = 69;
      actionValues[566] = 169;
      actionValues[567] = 130;
      actionValues[568] = 505;
      actionValues[569] = 130;
      actionValues[570] = 137;
      actionValues[571] = 131;
      actionValues[572] = 132;
      actionValues[573] = 176;
      actionValues[574] = 215;
      actionValues[575] = 132;
      actionValues[576] = 132;
      actionValues[577] = 385;
      actionValues[578] = 185;
      actionValues[579] = 187;
      actionValues[580] = 384;
      actionValues[581] = 130;
      actionValues[582] = 189;
      actionValues[583] = 128;
      actionValues[584] = 269;
      actionValues[585] = 191;
      actionValues[586] = 131;
      actionValues[587] = 193;
      actionValues[588] = 305;
      actionValues[589] = 173;
      actionValues[590] = 77;
      actionValues[591] = 48;
      actionValues[592] = 359;
      actionValues[593] = 132;
      actionValues[594] = 59;
      actionValues[595] = 293;
      actionValues[596] = 63;
      actionValues[597] = 51;
      actionValues[598] = 49;
      actionValues[599] = 269;
      actionValues[600] = 46;
      actionValues[601] = 347;
      actionValues[602] = 132;
      actionValues[603] = 32;
      actionValues[604] = 120;
      actionValues[605] = 454;
      actionValues[606] = 359;
      actionValues[607] = 128;
      actionValues[608] = 128;
      actionValues[609] = 456;
      actionValues[610] = 128;
      actionValues[611] = 116;
      actionValues[612] = 410;
      actionValues[613] = 131;
      actionValues[614] = 128;
      actionValues[615] = 129;
      actionValues[616] = 131;
      actionValues[617] = 131;
      actionValues[618] = 128;
      actionValues[619] = 407;
      actionValues[620] = 339;
      actionValues[621] = 131;
      actionValues[622] = 239;
      actionValues[623] = 115;
      actionValues[624] = 129;
      actionValues[625] = 105;
      actionValues[626] = 129;
      actionValues[627] = 103;
      actionValues[628] = 102;
      actionValues[629] = 131;
      actionValues[630] = 210;
      actionValues[631] = 32;
      actionValues[632] = 131;
      actionValues[633] = 131;
      actionValues[634] = 101;
      actionValues[635] = 100;
      actionValues[636] = 99;
      actionValues[637] = 195;
      actionValues[638] = 129;
      actionValues[639] = 199;
      actionValues[640] = 98;
      actionValues[641] = 201;
      actionValues[642] = 202;
      actionValues[643] = 97;
      actionValues[644] = 167;
      actionValues[645] = 96;
      actionValues[646] = 95;
      actionValues[647] = 94;
      actionValues[648] = 220;
      actionValues[649] = 76;
      actionValues[650] = 131;
      actionValues[651] = 172;
      actionValues[652] = 219;
      actionValues[653] = 218;
      actionValues[654] = 60;
      actionValues[655] = 454;
      actionValues[656] = 62;
      actionValues[657] = 217;
      actionValues[658] = 490;
      actionValues[659] = 131;
      actionValues[660] = 216;
      actionValues[661] = 91;
      actionValues[662] = 90;
      actionValues[663] = 47;
      actionValues[664] = 89;
      actionValues[665] = 5;
      actionValues[666] = 54;
      actionValues[667] = 88;
      actionValues[668] = 87;
      actionValues[669] = 25;
      actionValues[670] = 28;
      actionValues[671] = 83;
      actionValues[672] = 112;
      actionValues[673] = 130;
      actionValues[674] = 150;
      actionValues[675] = 73;
      actionValues[676] = 148;
      actionValues[677] = 35;
      actionValues[678] = 278;
      actionValues[679] = 277;
      actionValues[680] = 274;
      actionValues[681] = 130;
      actionValues[682] = 10;
      actionValues[683] = 379;
      actionValues[684] = 142;
      actionValues[685] = 220;
      actionValues[686] = 20;
      actionValues[687] = 471;
      actionValues[688] = 29;
      actionValues[689] = 371;
      actionValues[690] = 434;
      actionValues[691] = 76;
      actionValues[692] = 490;
      actionValues[693] = 147;
      actionValues[694] = 368;
      actionValues[695] = 427;
      actionValues[696] = 434;
      actionValues[697] = 61;
      actionValues[698] = 62;
      actionValues[699] = 365;
      actionValues[700] = 367;
      actionValues[701] = 71;
      actionValues[702] = 33;
      actionValues[703] = 44;
      actionValues[704] = 42;
      actionValues[705] = 323;
      actionValues[706] = 322;
      actionValues[707] = 208;
      actionValues[708] = 29;
      actionValues[709] = 265;
      actionValues[710] = 263;
      actionValues[711] = 29;
      actionValues[712] = 262;
      actionValues[713] = 261;
      actionValues[714] = 128;
      actionValues[715] = 246;
      actionValues[716] = 259;
      actionValues[717] = 249;
      actionValues[718] = 483;
      actionValues[719] = 76;
      actionValues[720] = 438;
      actionValues[721] = 377;
      actionValues[722] = 21;
      actionValues[723] = 128;
      actionValues[724] = 140;
      actionValues[725] = 128;
      actionValues[726] = 62;
      actionValues[727] = 19;
      actionValues[728] = 16;
      actionValues[729] = 71;
      actionValues[730] = 129;
      actionValues[731] = 15;
      actionValues[732] = 14;
      actionValues[733] = 255;
      actionValues[734] = 13;
      actionValues[735] = 7;
      actionValues[736] = 6;
      actionValues[737] = 128;
      actionValues[738] = 129;
      actionValues[739] = 4;
      actionValues[740] = 440;
      actionValues[741] = 111;
      actionValues[742] = 75;
      actionValues[743] = 53;
      actionValues[744] = 434;
      actionValues[745] = 2;
      actionValues[746] = 1;
      actionValues[747] = 43;
      actionValues[748] = 130;
      actionValues[749] = 288;
      // Indices 750 to 755 are not assigned and read as 0. The same applies to every other gap in
      // this table.
      actionValues[756] = 130;
      actionValues[759] = 320;
      actionValues[764] = 167;
      actionValues[771] = 130;
      actionValues[775] = 198;
      actionValues[776] = 167;
      actionValues[777] = 198;
      actionValues[778] = 126;
      actionValues[779] = 198;
      actionValues[780] = 198;
      actionValues[781] = 38;
      actionValues[782] = 60;
      actionValues[783] = 149;
      actionValues[784] = 75;
      actionValues[791] = 47;
      actionValues[794] = 54;
      actionValues[798] = 130;
      actionValues[799] = 60;
      actionValues[801] = 130;
      actionValues[802] = 130;
      actionValues[803] = 73;
      actionValues[804] = 434;
      actionValues[805] = 129;
      actionValues[806] = 130;
      actionValues[807] = 62;
      actionValues[808] = 47;
      actionValues[809] = 38;
      actionValues[811] = 54;
      actionValues[812] = 75;
      actionValues[813] = 129;
      actionValues[814] = 130;
      actionValues[817] = 130;
      actionValues[818] = 130;
      actionValues[819] = 197;
      actionValues[820] = 73;
      actionValues[821] = 197;
      actionValues[822] = 332;
      actionValues[823] = 197;
      actionValues[824] = 197;
      actionValues[825] = 61;
      actionValues[826] = 113;
      actionValues[828] = 129;
      actionValues[829] = 128;
      actionValues[830] = 29;
      actionValues[832] = 110;
      actionValues[835] = 130;
      actionValues[836] = 341;
      actionValues[837] = 128;
      actionValues[842] = 61;
      actionValues[844] = 130;
      actionValues[848] = 353;
      actionValues[849] = 42;
      actionValues[850] = 354;
      actionValues[855] = 129;
      actionValues[856] = 198;
      actionValues[858] = 129;
      actionValues[859] = 129;
      actionValues[862] = 198;
      actionValues[863] = 129;
      actionValues[866] = 198;
      actionValues[869] = 389;
      actionValues[871] = 129;
      actionValues[873] = 198;
      actionValues[874] = 129;
      actionValues[875] = 129;
      actionValues[880] = 198;
      actionValues[882] = 32;
      actionValues[886] = 62;
      actionValues[889] = 198;
      actionValues[890] = 127;
      actionValues[891] = 198;
      actionValues[892] = 129;
      actionValues[893] = 198;
      actionValues[895] = 198;
      actionValues[897] = 198;
      actionValues[900] = 197;
      actionValues[901] = 129;
      actionValues[902] = 60;
      actionValues[904] = 128;
      actionValues[905] = 113;
      actionValues[906] = 197;
      actionValues[908] = 167;
      actionValues[910] = 197;
      actionValues[911] = 47;
      actionValues[912] = 128;
      actionValues[914] = 54;
      actionValues[917] = 197;
      actionValues[918] = 32;
      actionValues[924] = 197;
      actionValues[925] = 332;
      actionValues[927] = 128;
      actionValues[929] = 332;
      actionValues[931] = 62;
      actionValues[933] = 197;
      actionValues[935] = 197;
      actionValues[937] = 197;
      actionValues[939] = 197;
      actionValues[941] = 197;
      actionValues[944] = 60;
      actionValues[945] = 61;
      actionValues[950] = 113;
      actionValues[952] = 196;
      actionValues[953] = 47;
      actionValues[954] = 128;
      actionValues[956] = 54;
      actionValues[957] = 128;
      actionValues[958] = 128;
      actionValues[962] = 128;
      actionValues[965] = 73;
      actionValues[969] = 127;
      actionValues[970] = 128;
      actionValues[971] = 509;
      actionValues[972] = 60;
      actionValues[973] = 128;
      actionValues[974] = 128;
      actionValues[981] = 47;
      actionValues[984] = 54;
      actionValues[986] = 62;
      actionValues[987] = 61;
      actionValues[991] = 128;
      actionValues[993] = 73;
      actionValues[994] = 42;
      actionValues[997] = 332;
      actionValues[1000] = 128;
      actionValues[1005] = 113;
      actionValues[1006] = 198;
      actionValues[1007] = 198;
      actionValues[1008] = 462;
      actionValues[1011] = 464;
      actionValues[1014] = 127;
      actionValues[1015] = 61;
      actionValues[1016] = 499;
      actionValues[1022] = 42;
      actionValues[1026] = 117;
      actionValues[1028] = 412;
      actionValues[1033] = 118;
      actionValues[1034] = 413;
      actionValues[1035] = 134;
      actionValues[1038] = 62;
      actionValues[1043] = 125;
      actionValues[1045] = 124;
      actionValues[1049] = 126;
      actionValues[1050] = 197;
      actionValues[1051] = 197;
      actionValues[1053] = 60;
      actionValues[1057] = 113;
      actionValues[1059] = 119;
      actionValues[1062] = 47;
      actionValues[1063] = 133;
      actionValues[1064] = 135;
      actionValues[1065] = 54;
      actionValues[1066] = 121;
      actionValues[1069] = 127;
      actionValues[1070] = 122;
      actionValues[1071] = 497;
      actionValues[1073] = 107;
      actionValues[1074] = 73;
      actionValues[1080] = 62;
      actionValues[1086] = 198;
      actionValues[1095] = 198;
      actionValues[1096] = 61;
      actionValues[1099] = 113;
      actionValues[1100] = 76;
      actionValues[1103] = 110;
      actionValues[1105] = 117;
      actionValues[1107] = 62;
      actionValues[1110] = 71;
      actionValues[1112] = 118;
      actionValues[1114] = 134;
      actionValues[1121] = 127;
      actionValues[1122] = 125;
      actionValues[1123] = 470;
      actionValues[1124] = 124;
      actionValues[1128] = 126;
      actionValues[1130] = 197;
      actionValues[1132] = 60;
      actionValues[1135] = 62;
      actionValues[1138] = 119;
      actionValues[1139] = 197;
      actionValues[1141] = 47;
      actionValues[1142] = 133;
      actionValues[1143] = 135;
      actionValues[1144] = 54;
      actionValues[1145] = 121;
      actionValues[1149] = 122;
      actionValues[1150] = 117;
      actionValues[1152] = 107;
      actionValues[1153] = 73;
      actionValues[1154] = 113;
      actionValues[1157] = 118;
      actionValues[1159] = 134;
      actionValues[1160] = 390;
      actionValues[1163] = 127;
      actionValues[1165] = 237;
      actionValues[1167] = 125;
      actionValues[1169] = 124;
      actionValues[1173] = 126;
      actionValues[1175] = 61;
      actionValues[1177] = 60;
      actionValues[1180] = 62;
      actionValues[1182] = 110;
      actionValues[1183] = 119;
      actionValues[1186] = 47;
      actionValues[1187] = 133;
      actionValues[1188] = 135;
      actionValues[1189] = 54;
      actionValues[1190] = 121;
      actionValues[1193] = 75;
      actionValues[1194] = 122;
      actionValues[1197] = 107;
      actionValues[1198] = 73;
      actionValues[1199] = 113;
      actionValues[1205] = 117;
      actionValues[1209] = 76;
      actionValues[1212] = 118;
      actionValues[1214] = 134;
      actionValues[1216] = 62;
      actionValues[1218] = 127;
      actionValues[1219] = 71;
      actionValues[1220] = 61;
      actionValues[1222] = 125;
      actionValues[1224] = 124;
      actionValues[1227] = 110;
      actionValues[1228] = 126;
      actionValues[1229] = 62;
      actionValues[1232] = 60;
      actionValues[1235] = 247;
      actionValues[1238] = 119;
      actionValues[1241] = 474;
      actionValues[1242] = 133;
      actionValues[1243] = 135;
      actionValues[1244] = 473;
      actionValues[1245] = 121;
      actionValues[1248] = 113;
      actionValues[1249] = 122;
      actionValues[1252] = 107;
      actionValues[1253] = 73;
      actionValues[1255] = 76;
      actionValues[1257] = 117;
      actionValues[1262] = 62;
      actionValues[1263] = 127;
      actionValues[1264] = 118;
      actionValues[1265] = 71;
      actionValues[1266] = 134;
      actionValues[1271] = 76;
      actionValues[1274] = 125;
      actionValues[1275] = 61;
      actionValues[1276] = 124;
      actionValues[1278] = 62;
      actionValues[1279] = 76;
      actionValues[1280] = 126;
      actionValues[1281] = 71;
      actionValues[1282] = 110;
      actionValues[1284] = 60;
      actionValues[1286] = 62;
      actionValues[1289] = 71;
      actionValues[1290] = 119;
      actionValues[1293] = 474;
      actionValues[1294] = 133;
      actionValues[1295] = 135;
      actionValues[1296] = 473;
      actionValues[1297] = 121;
      actionValues[1299] = 117;
      actionValues[1301] = 122;
      actionValues[1302] = 75;
      actionValues[1304] = 107;
      actionValues[1305] = 73;
      actionValues[1306] = 118;
      actionValues[1308] = 134;
      actionValues[1312] = 127;
      actionValues[1316] = 125;
      actionValues[1318] = 124;
      actionValues[1322] = 126;
      actionValues[1326] = 60;
      actionValues[1327] = 61;
      actionValues[1332] = 119;
      actionValues[1334] = 110;
      actionValues[1335] = 47;
      actionValues[1336] = 133;
      actionValues[1337] = 135;
      actionValues[1338] = 54;
      actionValues[1339] = 121;
      actionValues[1343] = 122;
      actionValues[1346] = 107;
      actionValues[1347] = 73;
      actionValues[1348] = 75;
      actionValues[1353] = 60;
      actionValues[1354] = 117;
      actionValues[1361] = 118;
      actionValues[1362] = 47;
      actionValues[1363] = 134;
      actionValues[1364] = 75;
      actionValues[1365] = 54;
      actionValues[1369] = 61;
      actionValues[1371] = 125;
      actionValues[1372] = 75;
      actionValues[1373] = 124;
      actionValues[1374] = 73;
      actionValues[1376] = 110;
      actionValues[1377] = 126;
      actionValues[1381] = 60;
      actionValues[1387] = 119;
      actionValues[1390] = 47;
      actionValues[1391] = 133;
      actionValues[1392] = 135;
      actionValues[1393] = 54;
      actionValues[1394] = 121;
      actionValues[1396] = 61;
      actionValues[1398] = 122;
      actionValues[1399] = 117;
      actionValues[1401] = 107;
      actionValues[1402] = 73;
      actionValues[1403] = 42;
      actionValues[1406] = 118;
      actionValues[1408] = 134;
      actionValues[1416] = 125;
      actionValues[1418] = 124;
      actionValues[1424] = 61;
      actionValues[1426] = 60;
      actionValues[1431] = 110;
      actionValues[1432] = 119;
      actionValues[1435] = 47;
      actionValues[1436] = 133;
      actionValues[1437] = 135;
      actionValues[1438] = 54;
      actionValues[1439] = 121;
      actionValues[1443] = 122;
      actionValues[1446] = 222;
      actionValues[1447] = 73;
      actionValues[1448] = 117;
      actionValues[1455] = 118;
      actionValues[1457] = 134;
      actionValues[1462] = 60;
      actionValues[1465] = 125;
      actionValues[1467] = 124;
      actionValues[1469] = 61;
      actionValues[1471] = 47;
      actionValues[1474] = 54;
      actionValues[1475] = 60;
      actionValues[1476] = 42;
      actionValues[1481] = 119;
      actionValues[1483] = 73;
      actionValues[1484] = 47;
      actionValues[1485] = 133;
      actionValues[1486] = 135;
      actionValues[1487] = 54;
      actionValues[1488] = 121;
      actionValues[1492] = 122;
      actionValues[1495] = 107;
      actionValues[1496] = 73;
      actionValues[1504] = 126;
      actionValues[1505] = 61;
      actionValues[1508] = 60;
      actionValues[1512] = 42;
      actionValues[1517] = 47;
      actionValues[1518] = 61;
      actionValues[1520] = 54;
      actionValues[1524] = 60;
      actionValues[1525] = 42;
      actionValues[1529] = 73;
      actionValues[1532] = 60;
      actionValues[1533] = 47;
      actionValues[1536] = 54;
      actionValues[1541] = 47;
      actionValues[1544] = 54;
      actionValues[1545] = 73;
      actionValues[1551] = 61;
      actionValues[1553] = 73;
      actionValues[1558] = 42;
      actionValues[1567] = 61;
      actionValues[1574] = 42;
      actionValues[1575] = 61;
      // The last slot, 1582, is assigned explicitly. This pins the array size: shrinking the
      // allocation above would make this line throw during class initialization.
      actionValues[1582] = 196;

      // -10000000 lies far outside every other value in this table, which run from -312 to 1246.
      // It therefore cannot be mistaken for a real entry.
      gotoTable = new int[]{35, -10000000, -10000000, 6, 6, 7, -10000000, 686, -10000000, -312, -10000000, 1095, -10000000,
            -10000000, -10000000, -10000000, -10000000, -10000000, -297, 31, 26, -194, -223, -10000000, -10000000,
            7, -10000000, 6, 7, -10000000, -10000000, -10000000, -10000000, -10000000, -10000000, 658, -10000000,
            -10000000, -10000000, -11, 139, -276, 392, -10000000, -10000000, 13, 244, 239, 1238, 102, 61, -10000000,
            90, -10000000, -10000000, 1222, -10000000, -10000000, 449, 91, -246, -10000000, -10000000, 392, -270,
            147, -252, 308, 311, -10000000, -10000000, 1246, -10000000, 1246, -249, 1246, 1246, -10000000,
            -10000000, 202, -10000000, 1095, -10000000, -10000000, -10000000, 197, -10000000, -10000000, -10000000,
            -10000000, -10000000, -10000000, -312, -10000000, -10000000, -10000000, -10000000, -10000000, -10000000,
            -10000000, -10000000, -10000000, -10000000, -10000000, 214, 1140, 1189, 417, 496, 101, 392, 100, 1040,
            -10000000, 196, 446, 1189, -15, -24, 1176, 15, 1238, 15, 88, 445, 437, -10000000, -10000000, -10000000,
            -10000000, -10000000, -10000000, -10000000, -10000000, -10000000, 431, -249, 1238, 195, 192, -10000000,
            -88, -10000000, -77, -312, -312, -10000000, 7, 8, -10000000, 302, -10000000, 1246, 1238, -10000000,
            -10000000, 1238, -10000000, 1246, -10000000, 1238, -10000000, 1246, -10000000, -287, -289, -10000000,
            76, 1238, 1246, -10000000, -10000000, 387, 382, 96, 92, 1246, -10000000, 84, -10000000, 1238, -10000000,
            91, -10000000, 1238, 1246, -10000000, 1246, -10000000, 1246, -10000000, 1246, -10000000, 1246,
            -10000000, -10000000, 392, -10000000, -10000000, -10000000, -10000000, -10000000, -10000000, -10000000,
            -10000000, -10000000, 300, -10000000, -10000000, 79, -10000000, -10000000, 1189, -10000000, -173,
            -10000000, -10000000, -10000000, -10000000, -10000000, 207, 1140, 417, 496, 90, -10000000, 1238,
            -10000000, 168, 298, -10000000, -10000000, 88, 75, 71, 1040, -10000000, -10000000, -10000000, 24, 1238,
            -244, 190, -10000000, 186, -10000000, 180, -10000000, -10000000, 173, -186, 66, 1238, -10000000, 1238,
            380, -10000000, -10000000, -10000000, -93, -10000000, -10000000, -10000000, -10000000, -10000000,
            -10000000, 15, -251, -236, -312, 171, 407, -10000000, 85, -83, -10000000, -10000000, -10000000,
            -10000000, -10000000, 169, -251, 85, -180, -190, -10000000, 686, -276, 206, -10000000, 13, 536,
            -10000000, -10000000, 61, -10000000, 392, -10000000, 392, -10000000, -10000000, 449, 616, 1246, 70, 372,
            83, 83, 70, -270, 83, -10000000, 1067, -10000000, 84, 508, 147, -252, 308, 311, -10000000, -312, 686,
            136, 69, -10000000, -10000000, 1140, -10000000, 1238, 168, 324, -10000000, 1238, -10000000, 368,
            -10000000, -10000000, -10000000, -10000000, -20, 357, 405, -10000000, -10000000, -10000000, -10000000,
            -186, -10000000, -10000000, 15, 403, -10000000, 335, 329, -10000000, -10000000, -10000000, -10000000,
            -312, -236, -10000000, -290, 167, -22, -261, 398, -10000000, -10000000, -10000000, 20, -261, -10000000,
            66, -10000000, -10000000, -10000000, -206, -312, 294, -312, -10000000, 1246, -10000000, 1238, -10000000,
            1238, 1238, -10000000, -10000000, -10000000, 616, 64, 83, -10000000, -10000000, -10000000, -10000000,
            -10000000, -10000000, 324, 1238, 1189, -10000000, 166, -10000000, -10000000, -27, -10000000, -10000000,
            767, -10000000, 1238, 205, -10000000, 1238, -10000000, -10000000, -10000000, -261, -10000000, -10000000,
            160, -22, -10000000, 998, 18, 289, -10000000, -10000000, -10000000, 63, 504, -10000000, -312, -10000000,
            5, 494, -10000000, -312, -10000000, -10000000, -10000000, -312, -10000000, -10000000, -10000000,
            -10000000, 423, 393, -10000000, -10000000, 1140, 166, -10000000, 1189, 513, -10000000, -10000000,
            -10000000, 1095, -10000000, 204, -10000000, 323, 318, -10000000, -10000000, 946, -10000000, -10000000,
            1095, 891, 392, 265, -10000000, -291, -10000000, -10000000, -261, 79, -10000000, -10000000, 248,
            -10000000, -10000000, -10000000, -10000000, -10000000, 1140, -10000000, -10000000, 353, -10000000, 159,
            15, -10000000, -10000000, 846, -10000000, 1238, 1238, -10000000, -10000000, -312, -10000000, -10000000,
            -10000000, -10000000, -10000000, 290, 288, -10000000, 158, 156, -10000000, -10000000};

      // Has 180 slots. Indices 0 and 8 are not assigned and stay 0.
      flagsTable = new int[180];
      flagsTable[1] = 746;
      flagsTable[2] = 745;
      flagsTable[3] = 743;
      flagsTable[4] = 324;
      flagsTable[5] = 196;
      flagsTable[6] = 741;
      flagsTable[7] = 25;
      flagsTable[9] = 740;
      flagsTable[10] = 2;
      flagsTable[11] = 195;
      flagsTable[12] = 493;
      flagsTable[13] = 665;
      flagsTable[14] = 739;
      flagsTable[15] = 736;
      flagsTable[16] = 735;
      flagsTable[17] = 63;
      flagsTable[18] = 522;
      flagsTable[19] = 682;
      flagsTable[20] = 734;
      flagsTable[21] = 732;
      flagsTable[22] = 731;
      flagsTable[23] = 728;
      flagsTable[24] = 87;
      flagsTable[25] = 148;
      flagsTable[26] = 727;
      flagsTable[27] = 724;
      flagsTable[28] = 722;
      flagsTable[29] = 721;
      flagsTable[30] = 720;
      flagsTable[31] = 718;
      flagsTable[32] = 716;
      flagsTable[33] = 108;
      flagsTable[34] = 713;
      flagsTable[35] = 712;
      flagsTable[36] = 710;
      flagsTable[37] = 79;
      flagsTable[38] = 709;
      flagsTable[39] = 33;
      flagsTable[40] = 55;
      flagsTable[41] = 707;
      flagsTable[42] = 706;
      flagsTable[43] = 705;
      flagsTable[44] = 6;
      flagsTable[45] = 74;
      flagsTable[46] = 595;
      flagsTable[47] = 702;
      flagsTable[48] = 77;
      flagsTable[49] = 700;
      flagsTable[50] = 23;
      flagsTable[51] = 26;
      flagsTable[52] = 699;
      flagsTable[53] = 20;
      flagsTable[54] = 9;
      flagsTable[55] = 695;
      flagsTable[56] = 694;
      flagsTable[57] = 29;
      flagsTable[58] = 99;
      flagsTable[59] = 11;
      flagsTable[60] = 7;
      flagsTable[61] = 689;
      flagsTable[62] = 92;
      flagsTable[63] = 687;
      flagsTable[64] = 38;
      flagsTable[65] = 72;
      flagsTable[66] = 1;
      flagsTable[67] = 686;
      flagsTable[68] = 684;
      flagsTable[69] = 683;
      flagsTable[70] = 680;
      flagsTable[71] = 80;
      flagsTable[72] = 679;
      flagsTable[73] = 678;
      flagsTable[74] = 677;
      flagsTable[75] = 676;
      flagsTable[76] = 674;
      flagsTable[77] = 672;
      flagsTable[78] = 100;
      flagsTable[79] = 43;
      flagsTable[80] = 671;
      flagsTable[81] = 202;
      flagsTable[82] = 124;
      flagsTable[83] = 84;
      flagsTable[84] = 668;
      flagsTable[85] = 667;
      flagsTable[86] = 664;
      flagsTable[87] = 662;
      flagsTable[88] = 661;
      flagsTable[89] = 78;
      flagsTable[90] = 660;
      flagsTable[91] = 657;
      flagsTable[92] = 653;
      flagsTable[93] = 652;
      flagsTable[94] = 647;
      flagsTable[95] = 646;
      flagsTable[96] = 645;
      flagsTable[97] = 643;
      flagsTable[98] = 640;
      flagsTable[99] = 636;
      flagsTable[100] = 635;
      flagsTable[101] = 634;
      flagsTable[102] = 628;
      flagsTable[103] = 627;
      flagsTable[104] = 13;
      flagsTable[105] = 501;
      flagsTable[106] = 402;
      flagsTable[107] = 345;
      flagsTable[108] = 160;
      flagsTable[109] = 103;
      flagsTable[110] = 625;
      flagsTable[111] = 67;
      flagsTable[112] = 623;
      flagsTable[113] = 622;
      flagsTable[114] = 620;
      flagsTable[115] = 619;
      flagsTable[116] = 14;
      flagsTable[117] = 612;
      flagsTable[118] = 8;
      flagsTable[119] = 120;
      flagsTable[120] = 60;
      flagsTable[121] = 4;
      flagsTable[122] = 611;
      flagsTable[123] = 28;
      flagsTable[124] = 111;
      flagsTable[125] = 54;
      flagsTable[126] = 16;
      flagsTable[127] = 5;
      flagsTable[128] = 3;
      flagsTable[129] = 609;
      flagsTable[130] = 604;
      flagsTable[131] = 601;
      flagsTable[132] = 30;
      flagsTable[133] = 27;
      flagsTable[134] = 600;
      flagsTable[135] = 598;
      flagsTable[136] = 597;
      flagsTable[137] = 71;
      flagsTable[138] = 747;
      flagsTable[139] = 703;
      flagsTable[140] = 596;
      flagsTable[141] = 15;
      flagsTable[142] = 594;
      flagsTable[143] = 116;
      flagsTable[144] = 95;
      flagsTable[145] = 59;
      flagsTable[146] = 112;
      flagsTable[147] = 591;
      flagsTable[148] = 22;
      flagsTable[149] = 565;
      flagsTable[150] = 17;
      flagsTable[151] = 590;
      flagsTable[152] = 589;
      flagsTable[153] = 588;
      flagsTable[154] = 102;
      flagsTable[155] = 587;
      flagsTable[156] = 101;
      flagsTable[157] = 585;
      flagsTable[158] = 114;
      flagsTable[159] = 582;
      flagsTable[160] = 132;
      flagsTable[161] = 579;
      flagsTable[162] = 127;
      flagsTable[163] = 578;
      flagsTable[164] = 140;
      flagsTable[165] = 573;
      flagsTable[166] = 167;
      flagsTable[167] = 566;
      flagsTable[168] = 121;
      flagsTable[169] = 562;
      flagsTable[170] = 123;
      flagsTable[171] = 551;
      flagsTable[172] = 541;
      flagsTable[173] = 539;
      flagsTable[174] = 18;
      flagsTable[175] = 534;
      flagsTable[176] = 533;
      flagsTable[177] = 126;
      flagsTable[178] = 500;
      // The highest index written is 179, the last valid one for new int[180].
      flagsTable[179] = 492;

      // The values stored here run from 1 to 179, which fits within the 180 slots of flagsTable.
      // Index 0 is not assigned and stays 0.
      indexTable = new int[313];
      indexTable[1] = 1;
      indexTable[2] = 3;
      indexTable[3] = 4;
      indexTable[4] = 4;
      indexTable[5] = 4;
      indexTable[6] = 5;
      indexTable[7] = 7;
      indexTable[8] = 9;
      indexTable[9] = 10;
      indexTable[10] = 6;
      indexTable[11] = 6;
      indexTable[12] = 6;
      indexTable[13] = 11;
      indexTable[14] = 8;
      indexTable[15] = 2;
      indexTable[16] = 2;
      indexTable[17] = 2;
      indexTable[18] = 2;
      indexTable[19] = 2;
      indexTable[20] = 2;
      indexTable[21] = 16;
      indexTable[22] = 12;
      indexTable[23] = 12;
      indexTable[24] = 13;
      indexTable[25] = 13;
      indexTable[26] = 14;
      indexTable[27] = 18;
      indexTable[28] = 18;
      indexTable[29] = 20;
      indexTable[30] = 21;
      indexTable[31] = 19;
      indexTable[32] = 19;
      indexTable[33] = 19;
      indexTable[34] = 24;
      indexTable[35] = 24;
      indexTable[36] = 25;
      indexTable[37] = 22;
      indexTable[38] = 26;
      indexTable[39] = 28;
      indexTable[40] = 28;
      indexTable[41] = 29;
      indexTable[42] = 29;
      indexTable[43] = 30;
      indexTable[44] = 30;
      indexTable[45] = 31;
      indexTable[46] = 31;
      indexTable[47] = 27;
      indexTable[48] = 27;
      indexTable[49] = 32;
      indexTable[50] = 32;
      indexTable[51] = 33;
      indexTable[52] = 33;
      indexTable[53] = 33;
      indexTable[54] = 34;
      indexTable[55] = 34;
      indexTable[56] = 37;
      indexTable[57] = 37;
      indexTable[58] = 39;
      indexTable[59] = 39;
      indexTable[60] = 40;
      indexTable[61] = 40;
      indexTable[62] = 42;
      indexTable[63] = 43;
      indexTable[64] = 41;
      indexTable[65] = 44;
      indexTable[66] = 44;
      indexTable[67] = 17;
      indexTable[68] = 17;
      indexTable[69] = 45;
      indexTable[70] = 45;
      indexTable[71] = 38;
      indexTable[72] = 48;
      indexTable[73] = 48;
      indexTable[74] = 50;
      indexTable[75] = 50;
      indexTable[76] = 52;
      indexTable[77] = 53;
      indexTable[78] = 53;
      indexTable[79] = 53;
      indexTable[80] = 54;
      indexTable[81] = 51;
      indexTable[82] = 51;
      indexTable[83] = 55;
      indexTable[84] = 55;
      indexTable[85] = 49;
      indexTable[86] = 49;
      indexTable[87] = 35;
      indexTable[88] = 36;
      indexTable[89] = 36;
      indexTable[90] = 36;
      indexTable[91] = 36;
      indexTable[92] = 58;
      indexTable[93] = 61;
      indexTable[94] = 59;
      indexTable[95] = 60;
      indexTable[96] = 60;
      indexTable[97] = 63;
      indexTable[98] = 63;
      indexTable[99] = 23;
      indexTable[100] = 67;
      indexTable[101] = 69;
      indexTable[102] = 69;
      indexTable[103] = 68;
      indexTable[104] = 68;
      indexTable[105] = 70;
      indexTable[106] = 70;
      indexTable[107] = 71;
      indexTable[108] = 71;
      indexTable[109] = 72;
      indexTable[110] = 73;
      indexTable[111] = 47;
      indexTable[112] = 47;
      indexTable[113] = 75;
      indexTable[114] = 75;
      indexTable[115] = 74;
      indexTable[116] = 76;
      indexTable[117] = 76;
      indexTable[118] = 56;
      indexTable[119] = 57;
      indexTable[120] = 57;
      indexTable[121] = 77;
      indexTable[122] = 78;
      indexTable[123] = 62;
      indexTable[124] = 15;
      indexTable[125] = 15;
      indexTable[126] = 64;
      indexTable[127] = 64;
      indexTable[128] = 79;
      indexTable[129] = 79;
      indexTable[130] = 80;
      indexTable[131] = 82;
      indexTable[132] = 81;
      indexTable[133] = 81;
      indexTable[134] = 81;
      indexTable[135] = 81;
      indexTable[136] = 81;
      indexTable[137] = 81;
      indexTable[138] = 89;
      indexTable[139] = 89;
      indexTable[140] = 89;
      indexTable[141] = 89;
      indexTable[142] = 89;
      indexTable[143] = 83;
      indexTable[144] = 83;
      indexTable[145] = 83;
      indexTable[146] = 83;
      indexTable[147] = 83;
      indexTable[148] = 83;
      indexTable[149] = 83;
      indexTable[150] = 83;
      indexTable[151] = 83;
      indexTable[152] = 83;
      indexTable[153] = 83;
      indexTable[154] = 94;
      indexTable[155] = 84;
      indexTable[156] = 90;
      indexTable[157] = 95;
      indexTable[158] = 104;
      indexTable[159] = 104;
      indexTable[160] = 104;
      indexTable[161] = 104;
      indexTable[162] = 104;
      indexTable[163] = 85;
      indexTable[164] = 86;
      indexTable[165] = 91;
      indexTable[166] = 111;
      indexTable[167] = 110;
      indexTable[168] = 96;
      indexTable[169] = 112;
      indexTable[170] = 113;
      indexTable[171] = 114;
      indexTable[172] = 114;
      indexTable[173] = 115;
      indexTable[174] = 115;
      indexTable[175] = 116;
      indexTable[176] = 117;
      indexTable[177] = 117;
      indexTable[178] = 118;
      indexTable[179] = 118;
      indexTable[180] = 87;
      indexTable[181] = 92;
      indexTable[182] = 120;
      indexTable[183] = 121;
      indexTable[184] = 119;
      indexTable[185] = 97;
      indexTable[186] = 122;
      indexTable[187] = 88;
      indexTable[188] = 123;
      indexTable[189] = 125;
      indexTable[190] = 126;
      indexTable[191] = 126;
      indexTable[192] = 93;
      indexTable[193] = 124;
      indexTable[194] = 124;
      indexTable[195] = 124;
      indexTable[196] = 127;
      indexTable[197] = 127;
      indexTable[198] = 129;
      indexTable[199] = 128;
      indexTable[200] = 128;
      indexTable[201] = 98;
      indexTable[202] = 98;
      indexTable[203] = 99;
      indexTable[204] = 99;
      indexTable[205] = 100;
      indexTable[206] = 100;
      indexTable[207] = 102;
      indexTable[208] = 101;
      indexTable[209] = 130;
      indexTable[210] = 103;
      indexTable[211] = 103;
      indexTable[212] = 103;
      indexTable[213] = 131;
      indexTable[214] = 131;
      indexTable[215] = 133;
      indexTable[216] = 132;
      indexTable[217] = 134;
      indexTable[218] = 134;
      indexTable[219] = 135;
      indexTable[220] = 135;
      indexTable[221] = 135;
      indexTable[222] = 135;
      indexTable[223] = 135;
      indexTable[224] = 135;
      indexTable[225] = 135;
      indexTable[226] = 137;
      indexTable[227] = 109;
      indexTable[228] = 140;
      indexTable[229] = 65;
      indexTable[230] = 66;
      indexTable[231] = 66;
      indexTable[232] = 66;
      indexTable[233] = 141;
      indexTable[234] = 136;
      indexTable[235] = 136;
      indexTable[236] = 136;
      indexTable[237] = 136;
      indexTable[238] = 142;
      indexTable[239] = 143;
      indexTable[240] = 143;
      indexTable[241] = 145;
      indexTable[242] = 144;
      indexTable[243] = 144;
      indexTable[244] = 138;
      indexTable[245] = 138;
      indexTable[246] = 108;
      indexTable[247] = 108;
      indexTable[248] = 108;
      indexTable[249] = 139;
      indexTable[250] = 139;
      indexTable[251] = 146;
      indexTable[252] = 147;
      indexTable[253] = 148;
      indexTable[254] = 148;
      indexTable[255] = 148;
      indexTable[256] = 107;
      indexTable[257] = 149;
      indexTable[258] = 149;
      indexTable[259] = 149;
      indexTable[260] = 106;
      indexTable[261] = 150;
      indexTable[262] = 150;
      indexTable[263] = 150;
      indexTable[264] = 150;
      indexTable[265] = 151;
      indexTable[266] = 151;
      indexTable[267] = 151;
      indexTable[268] = 152;
      indexTable[269] = 152;
      indexTable[270] = 153;
      indexTable[271] = 154;
      indexTable[272] = 154;
      indexTable[273] = 155;
      indexTable[274] = 156;
      indexTable[275] = 156;
      indexTable[276] = 157;
      indexTable[277] = 158;
      indexTable[278] = 158;
      indexTable[279] = 159;
      indexTable[280] = 160;
      indexTable[281] = 160;
      indexTable[282] = 161;
      indexTable[283] = 162;
      indexTable[284] = 162;
      indexTable[285] = 163;
      indexTable[286] = 164;
      indexTable[287] = 164;
      indexTable[288] = 165;
      indexTable[289] = 166;
      indexTable[290] = 166;
      indexTable[291] = 167;
      indexTable[292] = 168;
      indexTable[293] = 168;
      indexTable[294] = 169;
      indexTable[295] = 170;
      indexTable[296] = 170;
      indexTable[297] = 171;
      indexTable[298] = 172;
      indexTable[299] = 172;
      indexTable[300] = 173;
      indexTable[301] = 174;
      indexTable[302] = 174;
      indexTable[303] = 175;
      indexTable[304] = 176;
      indexTable[305] = 177;
      indexTable[306] = 177;
      indexTable[307] = 105;
      indexTable[308] = 178;
      indexTable[309] = 178;
      indexTable[310] = 178;
      indexTable[311] = 179;
      // The last index written is 312, one less than the size of 313.
      indexTable[312] = 46;

      // Has the same size as indexTable, 313, and likewise leaves index 0 at 0. The largest value
      // stored is 15, at index 185.
      lengthTable = new int[313];
      lengthTable[1] = 2;
      lengthTable[2] = 3;
      lengthTable[3] = 2;
      lengthTable[4] = 3;
      lengthTable[5] = 2;
      lengthTable[6] = 3;
      lengthTable[7] = 2;
      lengthTable[8] = 2;
      lengthTable[9] = 3;
      lengthTable[10] = 7;
      lengthTable[11] = 7;
      lengthTable[12] = 7;
      lengthTable[13] = 3;
      lengthTable[14] = 2;
      lengthTable[15] = 4;
      lengthTable[16] = 6;
      lengthTable[17] = 4;
      lengthTable[18] = 2;
      lengthTable[19] = 2;
      lengthTable[20] = 5;
      lengthTable[21] = 3;
      lengthTable[22] = 2;
      lengthTable[23] = 4;
      lengthTable[24] = 2;
      lengthTable[25] = 4;
      lengthTable[26] = 7;
      lengthTable[27] = 2;
      lengthTable[28] = 2;
      lengthTable[29] = 7;
      lengthTable[30] = 7;
      lengthTable[31] = 2;
      lengthTable[32] = 2;
      lengthTable[33] = 2;
      lengthTable[34] = 2;
      lengthTable[35] = 4;
      lengthTable[36] = 3;
      lengthTable[37] = 5;
      lengthTable[38] = 11;
      // Index 39 is skipped and reads as 0, as do 41, 43, 77, 81, 193 and 230. A zero here is an
      // intended value, not a missing one.
      lengthTable[40] = 2;
      lengthTable[42] = 5;
      lengthTable[44] = 4;
      lengthTable[45] = 2;
      lengthTable[46] = 6;
      lengthTable[47] = 4;
      lengthTable[48] = 6;
      lengthTable[49] = 2;
      lengthTable[50] = 4;
      lengthTable[51] = 2;
      lengthTable[52] = 2;
      lengthTable[53] = 2;
      lengthTable[54] = 2;
      lengthTable[55] = 2;
      lengthTable[56] = 9;
      lengthTable[57] = 6;
      lengthTable[58] = 2;
      lengthTable[59] = 6;
      lengthTable[60] = 3;
      lengthTable[61] = 7;
      lengthTable[62] = 5;
      lengthTable[63] = 1;
      lengthTable[64] = 3;
      lengthTable[65] = 3;
      lengthTable[66] = 7;
      lengthTable[67] = 1;
      lengthTable[68] = 3;
      lengthTable[69] = 3;
      lengthTable[70] = 2;
      lengthTable[71] = 5;
      lengthTable[72] = 9;
      lengthTable[73] = 6;
      lengthTable[74] = 7;
      lengthTable[75] = 7;
      lengthTable[76] = 5;
      lengthTable[78] = 2;
      lengthTable[79] = 6;
      lengthTable[80] = 5;
      lengthTable[82] = 4;
      lengthTable[83] = 3;
      lengthTable[84] = 7;
      lengthTable[85] = 2;
      lengthTable[86] = 2;
      lengthTable[87] = 4;
      lengthTable[88] = 11;
      lengthTable[89] = 11;
      lengthTable[90] = 8;
      lengthTable[91] = 8;
      lengthTable[92] = 9;
      lengthTable[93] = 3;
      lengthTable[94] = 5;
      lengthTable[95] = 6;
      lengthTable[96] = 4;
      lengthTable[97] = 11;
      lengthTable[98] = 11;
      lengthTable[99] = 5;
      lengthTable[100] = 9;
      lengthTable[101] = 4;
      lengthTable[102] = 6;
      lengthTable[103] = 6;
      lengthTable[104] = 4;
      lengthTable[105] = 2;
      lengthTable[106] = 4;
      lengthTable[107] = 2;
      lengthTable[108] = 2;
      lengthTable[109] = 2;
      lengthTable[110] = 4;
      lengthTable[111] = 7;
      lengthTable[112] = 5;
      lengthTable[113] = 4;
      lengthTable[114] = 2;
      lengthTable[115] = 3;
      lengthTable[116] = 2;
      lengthTable[117] = 6;
      lengthTable[118] = 6;
      lengthTable[119] = 6;
      lengthTable[120] = 4;
      lengthTable[121] = 3;
      lengthTable[122] = 3;
      lengthTable[123] = 1;
      lengthTable[124] = 3;
      lengthTable[125] = 5;
      lengthTable[126] = 2;
      lengthTable[127] = 5;
      lengthTable[128] = 2;
      lengthTable[129] = 2;
      lengthTable[130] = 4;
      lengthTable[131] = 4;
      lengthTable[132] = 2;
      lengthTable[133] = 2;
      lengthTable[134] = 2;
      lengthTable[135] = 2;
      lengthTable[136] = 2;
      lengthTable[137] = 2;
      lengthTable[138] = 2;
      lengthTable[139] = 2;
      lengthTable[140] = 2;
      lengthTable[141] = 2;
      lengthTable[142] = 2;
      lengthTable[143] = 2;
      lengthTable[144] = 2;
      lengthTable[145] = 2;
      lengthTable[146] = 2;
      lengthTable[147] = 2;
      lengthTable[148] = 2;
      lengthTable[149] = 2;
      lengthTable[150] = 2;
      lengthTable[151] = 2;
      lengthTable[152] = 2;
      lengthTable[153] = 2;
      lengthTable[154] = 2;
      lengthTable[155] = 6;
      lengthTable[156] = 6;
      lengthTable[157] = 4;
      lengthTable[158] = 2;
      lengthTable[159] = 3;
      lengthTable[160] = 3;
      lengthTable[161] = 3;
      lengthTable[162] = 2;
      lengthTable[163] = 5;
      lengthTable[164] = 5;
      lengthTable[165] = 5;
      lengthTable[166] = 7;
      lengthTable[167] = 9;
      lengthTable[168] = 7;
      lengthTable[169] = 3;
      lengthTable[170] = 7;
      lengthTable[171] = 7;
      lengthTable[172] = 5;
      lengthTable[173] = 2;
      lengthTable[174] = 5;
      lengthTable[175] = 5;
      lengthTable[176] = 2;
      lengthTable[177] = 4;
      lengthTable[178] = 7;
      lengthTable[179] = 5;
      lengthTable[180] = 11;
      lengthTable[181] = 11;
      lengthTable[182] = 3;
      lengthTable[183] = 2;
      lengthTable[184] = 3;
      lengthTable[185] = 15;
      lengthTable[186] = 3;
      lengthTable[187] = 13;
      lengthTable[188] = 5;
      lengthTable[189] = 3;
      lengthTable[190] = 1;
      lengthTable[191] = 2;
      lengthTable[192] = 13;
      lengthTable[194] = 2;
      lengthTable[195] = 2;
      lengthTable[196] = 5;
      lengthTable[197] = 7;
      lengthTable[198] = 3;
      lengthTable[199] = 2;
      lengthTable[200] = 6;
      lengthTable[201] = 7;
      lengthTable[202] = 5;
      lengthTable[203] = 7;
      lengthTable[204] = 5;
      lengthTable[205] = 7;
      lengthTable[206] = 5;
      lengthTable[207] = 7;
      lengthTable[208] = 5;
      lengthTable[209] = 9;
      lengthTable[210] = 7;
      lengthTable[211] = 7;
      lengthTable[212] = 9;
      lengthTable[213] = 2;
      lengthTable[214] = 4;
      lengthTable[215] = 11;
      lengthTable[216] = 4;
      lengthTable[217] = 2;
      lengthTable[218] = 2;
      lengthTable[219] = 2;
      lengthTable[220] = 3;
      lengthTable[221] = 7;
      lengthTable[222] = 2;
      lengthTable[223] = 2;
      lengthTable[224] = 3;
      lengthTable[225] = 3;
      lengthTable[226] = 3;
      lengthTable[227] = 9;
      lengthTable[228] = 5;
      lengthTable[229] = 3;
      lengthTable[231] = 2;
      lengthTable[232] = 6;
      lengthTable[233] = 3;
      lengthTable[234] = 5;
      lengthTable[235] = 7;
      lengthTable[236] = 7;
      lengthTable[237] = 9;
      lengthTable[238] = 5;
      lengthTable[239] = 3;
      lengthTable[240] = 5;
      lengthTable[241] = 5;
      lengthTable[242] = 5;
      lengthTable[243] = 7;
      lengthTable[244] = 7;
      lengthTable[245] = 7;
      lengthTable[246] = 9;
      lengthTable[247] = 13;
      lengthTable[248] = 13;
      lengthTable[249] = 5;
      lengthTable[250] = 7;
      lengthTable[251] = 5;
      lengthTable[252] = 5;
      lengthTable[253] = 2;
      lengthTable[254] = 3;
      lengthTable[255] = 2;
      lengthTable[256] = 5;
      lengthTable[257] = 2;
      lengthTable[258] = 5;
      lengthTable[259] = 2;
      lengthTable[260] = 5;
      lengthTable[261] = 2;
      lengthTable[262] = 5;
      lengthTable[263] = 5;
      lengthTable[264] = 2;
      lengthTable[265] = 9;
      lengthTable[266] = 9;
      lengthTable[267] = 11;
      lengthTable[268] = 5;
      lengthTable[269] = 3;
      lengthTable[270] = 3;
      lengthTable[271] = 2;
      lengthTable[272] = 7;
      lengthTable[273] = 3;
      lengthTable[274] = 2;
      lengthTable[275] = 7;
      lengthTable[276] = 3;
      lengthTable[277] = 2;
      lengthTable[278] = 7;
      lengthTable[279] = 3;
      lengthTable[280] = 2;
      lengthTable[281] = 7;
      lengthTable[282] = 3;
      lengthTable[283] = 2;
      lengthTable[284] = 7;
      lengthTable[285] = 3;
      lengthTable[286] = 2;
      lengthTable[287] = 7;
      lengthTable[288] = 3;
      lengthTable[289] = 2;
      lengthTable[290] = 7;
      lengthTable[291] = 3;
      lengthTable[292] = 2;
      lengthTable[293] = 7;
      lengthTable[294] = 3;
      lengthTable[295] = 2;
      lengthTable[296] = 7;
      lengthTable[297] = 3;
      lengthTable[298] = 2;
      lengthTable[299] = 7;
      lengthTable[300] = 3;
      lengthTable[301] = 2;
      lengthTable[302] = 11;
      lengthTable[303] = 3;
      lengthTable[304] = 3;
      lengthTable[305] = 3;
      lengthTable[306] = 2;
      lengthTable[307] = 7;
      lengthTable[308] = 3;
      lengthTable[309] = 3;
      lengthTable[310] = 3;
      lengthTable[311] = 3;
      lengthTable[312] = 3;

      // Only the first element uses the -10000000 value also found in gotoTable. All other entries
      // lie between -179 and 338.
      checkTable = new int[]{-10000000, -1, -2, -12, -14, -13, -15, -16, -18, 288, -19, 123, 61, -20, -21, -22, -23, 59, 280,
            -26, -67, -28, -24, -25, 291, -13, -18, -12, -13, -19, -17, -45, -46, -47, -177, -74, -174, -105, 123,
            -172, -178, -170, 336, -138, -139, -168, -134, 295, -147, -135, -166, -136, -8, -3, 298, -137, -109,
            -108, -164, -142, 286, 329, 40, -140, -162, -160, -158, -156, -154, -149, -106, 43, -150, 307, -148,
            126, 33, -151, -107, -8, 336, -64, -79, -80, -81, -82, -83, -84, -85, -86, -87, -88, -4, -57, -94, -95,
            -96, -97, -98, -99, -100, -101, -102, -103, -11, -110, -111, 306, -123, -5, 336, -6, -77, 59, -104,
            -112, -122, 259, 266, 292, -130, 299, 303, -8, 278, 276, 282, 123, -105, -106, -107, -108, -109, 296,
            268, 297, -148, -137, -8, 338, -27, 123, -68, 123, 264, 283, -25, -13, -75, 125, -76, -45, -173, -175,
            328, 63, -179, 61, -171, 327, -65, 40, -169, 124, 46, 46, -146, -46, 91, -167, 94, 91, -46, -152, -8,
            -5, -165, 38, -143, -145, 91, -8, -7, -5, -65, -163, 323, -161, 60, -159, 309, -157, 43, -155, 42, -149,
            336, -138, -139, -149, 307, -149, -149, 59, -79, 59, -39, -40, -41, -44, -11, -8, 58, -81, -89, -83,
            -90, -91, -92, -93, -11, -111, 306, -123, -8, -81, -119, 40, -124, -128, -82, -104, -8, 91, 91, -64,
            -78, 125, 59, -113, 40, -81, -11, 59, -11, 59, -46, 59, -57, -46, -57, 91, 40, 40, 40, -46, 59, 59, 125,
            -32, -33, -34, -35, -36, -37, -38, 294, -24, -58, -4, -48, -11, 336, -8, -70, 125, -71, -72, -73, -37,
            -48, -24, -8, -11, -11, 125, 44, -170, -46, -177, -168, -66, -141, -46, -166, 336, -8, 336, -8, 93,
            -146, -164, 41, 41, 91, -153, -144, -144, 91, -162, -144, -145, 91, -146, -143, -66, -160, -158, -156,
            -154, -149, 44, -42, -43, 91, -81, 270, 58, -89, -119, -124, -120, -46, -125, 59, 44, 93, 93, -78, -114,
            123, -46, 306, 59, 59, 59, 59, -131, -132, -133, 274, 262, 93, -46, -46, 41, 125, -33, -57, -4, -58,
            -51, 300, -39, -50, -52, -11, -49, -56, 59, -62, -61, 40, 91, 125, -71, 59, -29, 271, -69, 271, -45,
            -176, 58, 44, 41, -65, -65, -150, -149, 93, 41, 91, -144, 41, -40, -17, 61, 93, -89, -120, -125, -121,
            41, -126, -120, -104, -115, 125, -116, -117, -118, 261, 267, 41, 40, -132, -133, -57, 40, 41, 41, -39,
            -50, -51, -59, -62, -55, 336, 59, -51, 91, -53, -54, -4, 40, 123, -53, -30, 279, -9, -7, -8, 44, -10,
            -7, -174, -141, -66, -66, -150, 93, -121, -126, -81, -127, -129, 59, 125, -116, -64, -118, -46, 58, -46,
            -54, 59, -51, -59, -60, 125, -63, -64, 298, 295, 123, 44, 93, 41, 44, -44, 125, 41, -31, -10, -10, 41,
            41, -89, -127, -81, 41, -128, 58, 41, 41, -60, 125, -64, 125, -65, -65, 336, -54, 44, -89, 41, 59, -57,
            125, -66, -66, -10, 41, 41, 59, 59};

      // Has 517 slots, indices 0 to 516. Unlisted indices read as 0. Some entries hold -2, the
      // same number that ends each record in actionIndex.
      defaultActionTable = new int[517];
      defaultActionTable[0] = 39;
      defaultActionTable[1] = -2;
      defaultActionTable[2] = 1;
      defaultActionTable[3] = 39;
      defaultActionTable[4] = 39;
      defaultActionTable[5] = -2;
      defaultActionTable[6] = 19;
      defaultActionTable[7] = 67;
      defaultActionTable[8] = 22;
      defaultActionTable[10] = 24;
      defaultActionTable[11] = 124;
      defaultActionTable[12] = 21;
      defaultActionTable[13] = 27;
      defaultActionTable[14] = 28;
      defaultActionTable[15] = 31;
      defaultActionTable[16] = 32;
      defaultActionTable[17] = 33;
      defaultActionTable[22] = 40;
      defaultActionTable[23] = 34;
      defaultActionTable[24] = 36;
      defaultActionTable[25] = -2;
      defaultActionTable[26] = 23;
      defaultActionTable[27] = 39;
      defaultActionTable[28] = -2;
      defaultActionTable[29] = 25;
      defaultActionTable[30] = 20;
      defaultActionTable[31] = 68;
      defaultActionTable[32] = 69;
      defaultActionTable[33] = 70;
      defaultActionTable[34] = 312;
      defaultActionTable[36] = 305;
      defaultActionTable[37] = 306;
      defaultActionTable[38] = 115;
      defaultActionTable[39] = 301;
      defaultActionTable[41] = 298;
      defaultActionTable[42] = -2;
      defaultActionTable[43] = -2;
      defaultActionTable[44] = -2;
      defaultActionTable[45] = 295;
      defaultActionTable[46] = 253;
      defaultActionTable[49] = 217;
      defaultActionTable[50] = 292;
      defaultActionTable[51] = 218;
      defaultActionTable[52] = 254;
      defaultActionTable[53] = 219;
      defaultActionTable[54] = 220;
      defaultActionTable[56] = 222;
      defaultActionTable[57] = 224;
      defaultActionTable[58] = 289;
      defaultActionTable[61] = 2;
      defaultActionTable[62] = 226;
      defaultActionTable[64] = 286;
      defaultActionTable[65] = 283;
      defaultActionTable[66] = 280;
      defaultActionTable[67] = 277;
      defaultActionTable[68] = 274;
      defaultActionTable[69] = 271;
      defaultActionTable[70] = 257;
      defaultActionTable[72] = 259;
      defaultActionTable[74] = 261;
      defaultActionTable[77] = 264;
      defaultActionTable[78] = 255;
      defaultActionTable[80] = 14;
      defaultActionTable[81] = 125;
      defaultActionTable[82] = 126;
      defaultActionTable[83] = 128;
      defaultActionTable[84] = 129;
      defaultActionTable[86] = 132;
      defaultActionTable[87] = 133;
      defaultActionTable[88] = 134;
      defaultActionTable[89] = 135;
      defaultActionTable[90] = 136;
      defaultActionTable[91] = 137;
      defaultActionTable[93] = 143;
      defaultActionTable[94] = 144;
      defaultActionTable[95] = 145;
      defaultActionTable[96] = 146;
      defaultActionTable[97] = 147;
      defaultActionTable[98] = 148;
      defaultActionTable[99] = 149;
      defaultActionTable[100] = 150;
      defaultActionTable[101] = 151;
      defaultActionTable[102] = 152;
      defaultActionTable[103] = 153;
      defaultActionTable[108] = 193;
      defaultActionTable[109] = 3;
      defaultActionTable[110] = -2;
      defaultActionTable[111] = 5;
      defaultActionTable[113] = 154;
      defaultActionTable[123] = -2;
      defaultActionTable[126] = 6;
      defaultActionTable[127] = 121;
      defaultActionTable[128] = 158;
      defaultActionTable[129] = 159;
      defaultActionTable[130] = -2;
      defaultActionTable[131] = -2;
      defaultActionTable[132] = -2;
      defaultActionTable[133] = 169;
      defaultActionTable[134] = 186;
      defaultActionTable[140] = 37;
      defaultActionTable[142] = 99;
      defaultActionTable[146] = 35;
      defaultActionTable[147] = -2;
      defaultActionTable[149] = 112;
      defaultActionTable[150] = 114;
      defaultActionTable[151] = 116;
      defaultActionTable[154] = 300;
      defaultActionTable[155] = 303;
      defaultActionTable[157] = 311;
      defaultActionTable[159] = 297;
      defaultActionTable[160] = 230;
      defaultActionTable[161] = 229;
      defaultActionTable[163] = 294;
      defaultActionTable[166] = 249;
      defaultActionTable[170] = 291;
      defaultActionTable[171] = 252;
      defaultActionTable[174] = 254;
      defaultActionTable[175] = 269;
      defaultActionTable[177] = 288;
      defaultActionTable[178] = 234;
      defaultActionTable[179] = 239;
      defaultActionTable[181] = -2;
      defaultActionTable[183] = 238;
      defaultActionTable[184] = 230;
      defaultActionTable[186] = 285;
      defaultActionTable[188] = 282;
      defaultActionTable[190] = 279;
      defaultActionTable[192] = 276;
      defaultActionTable[194] = 273;
      defaultActionTable[195] = 258;
      defaultActionTable[196] = 14;
      defaultActionTable[197] = 223;
      defaultActionTable[198] = 225;
      defaultActionTable[199] = 260;
      defaultActionTable[200] = 256;
      defaultActionTable[201] = 262;
      defaultActionTable[202] = 263;
      defaultActionTable[203] = 26;
      defaultActionTable[204] = 127;
      defaultActionTable[205] = 130;
      defaultActionTable[206] = 131;
      defaultActionTable[207] = 58;
      defaultActionTable[208] = -2;
      defaultActionTable[209] = 64;
      defaultActionTable[210] = 65;
      defaultActionTable[211] = 13;
      defaultActionTable[213] = 163;
      defaultActionTable[215] = -2;
      defaultActionTable[216] = 139;
      defaultActionTable[217] = 140;
      defaultActionTable[218] = 141;
      defaultActionTable[219] = 142;
      defaultActionTable[223] = 193;
      defaultActionTable[224] = -2;
      defaultActionTable[225] = 164;
      defaultActionTable[227] = 184;
      defaultActionTable[229] = 194;
      defaultActionTable[230] = 195;
      defaultActionTable[231] = 199;
      defaultActionTable[232] = 254;
      defaultActionTable[236] = 120;
      defaultActionTable[237] = 122;
      defaultActionTable[238] = 157;
      defaultActionTable[243] = 202;
      defaultActionTable[245] = 204;
      defaultActionTable[247] = 206;
      defaultActionTable[248] = 208;
      defaultActionTable[251] = 252;
      defaultActionTable[253] = 188;
      defaultActionTable[256] = 29;
      defaultActionTable[257] = 30;
      defaultActionTable[258] = 47;
      defaultActionTable[260] = 49;
      defaultActionTable[261] = 51;
      defaultActionTable[262] = 52;
      defaultActionTable[263] = 53;
      defaultActionTable[264] = 54;
      defaultActionTable[265] = 55;
      defaultActionTable[268] = 81;
      defaultActionTable[270] = 123;
      defaultActionTable[272] = -2;
      defaultActionTable[273] = 13;
      defaultActionTable[275] = 104;
      defaultActionTable[276] = 105;
      defaultActionTable[277] = 107;
      defaultActionTable[278] = 108;
      defaultActionTable[279] = 109;
      defaultActionTable[283] = 41;
      defaultActionTable[285] = 111;
      defaultActionTable[286] = 113;
      defaultActionTable[287] = 299;
      defaultActionTable[289] = 307;
      defaultActionTable[290] = 296;
      defaultActionTable[292] = 231;
      defaultActionTable[293] = 233;
      defaultActionTable[294] = 293;
      defaultActionTable[295] = -2;
      defaultActionTable[297] = -2;
      defaultActionTable[299] = 251;
      defaultActionTable[300] = 250;
      defaultActionTable[301] = 290;
      defaultActionTable[302] = 221;
      defaultActionTable[304] = 252;
      defaultActionTable[306] = 270;
      defaultActionTable[307] = 268;
      defaultActionTable[309] = 287;
      defaultActionTable[310] = 235;
      defaultActionTable[311] = 240;
      defaultActionTable[313] = 241;
      defaultActionTable[314] = 236;
      defaultActionTable[316] = 284;
      defaultActionTable[317] = 281;
      defaultActionTable[318] = 278;
      defaultActionTable[319] = 275;
      defaultActionTable[320] = 272;
      defaultActionTable[322] = 67;
      defaultActionTable[325] = 155;
      defaultActionTable[326] = 166;
      defaultActionTable[328] = 165;
      defaultActionTable[332] = 182;
      defaultActionTable[333] = 190;
      defaultActionTable[334] = 189;
      defaultActionTable[336] = 10;
      defaultActionTable[337] = 12;
      defaultActionTable[338] = 119;
      defaultActionTable[339] = 168;
      defaultActionTable[343] = 201;
      defaultActionTable[344] = 203;
      defaultActionTable[345] = 205;
      defaultActionTable[346] = 207;
      defaultActionTable[347] = 210;
      defaultActionTable[348] = 211;
      defaultActionTable[349] = 213;
      defaultActionTable[352] = 11;
      defaultActionTable[355] = 221;
      defaultActionTable[356] = 48;
      defaultActionTable[357] = 50;
      defaultActionTable[358] = 87;
      defaultActionTable[360] = 81;
      defaultActionTable[361] = 123;
      defaultActionTable[364] = 81;
      defaultActionTable[365] = 77;
      defaultActionTable[366] = 65;
      defaultActionTable[367] = 71;
      defaultActionTable[368] = 85;
      defaultActionTable[369] = 86;
      defaultActionTable[371] = 77;
      defaultActionTable[372] = 93;
      defaultActionTable[374] = 103;
      defaultActionTable[375] = 106;
      defaultActionTable[376] = 110;
      defaultActionTable[377] = 43;
      defaultActionTable[379] = 100;
      defaultActionTable[381] = 117;
      defaultActionTable[383] = 304;
      defaultActionTable[385] = 246;
      defaultActionTable[386] = 230;
      defaultActionTable[387] = 230;
      defaultActionTable[388] = 266;
      defaultActionTable[389] = 265;
      defaultActionTable[390] = 242;
      defaultActionTable[393] = 237;
      defaultActionTable[394] = 227;
      defaultActionTable[395] = 59;
      defaultActionTable[396] = 61;
      defaultActionTable[397] = 62;
      defaultActionTable[398] = 66;
      defaultActionTable[399] = 156;
      defaultActionTable[401] = 190;
      defaultActionTable[403] = 183;
      defaultActionTable[405] = 191;
      defaultActionTable[406] = 200;
      defaultActionTable[408] = 172;
      defaultActionTable[409] = 173;
      defaultActionTable[411] = 176;
      defaultActionTable[414] = 170;
      defaultActionTable[416] = 212;
      defaultActionTable[417] = 214;
      defaultActionTable[418] = 216;
      defaultActionTable[420] = 167;
      defaultActionTable[421] = 209;
      defaultActionTable[423] = 81;
      defaultActionTable[424] = 123;
      defaultActionTable[427] = 82;
      defaultActionTable[428] = 83;
      defaultActionTable[429] = 57;
      defaultActionTable[430] = 73;
      defaultActionTable[433] = 78;
      defaultActionTable[435] = 76;
      defaultActionTable[438] = 38;
      defaultActionTable[440] = 42;
      defaultActionTable[441] = 8;
      defaultActionTable[442] = 7;
      defaultActionTable[444] = 101;
      defaultActionTable[445] = 9;
      defaultActionTable[446] = 302;
      defaultActionTable[447] = 232;
      defaultActionTable[450] = 267;
      defaultActionTable[451] = 243;
      defaultActionTable[454] = 180;
      defaultActionTable[457] = 198;
      defaultActionTable[458] = 171;
      defaultActionTable[459] = 174;
      defaultActionTable[460] = 175;
      defaultActionTable[461] = 177;
      defaultActionTable[463] = 179;
      defaultActionTable[466] = 56;
      defaultActionTable[467] = 72;
      defaultActionTable[469] = 90;
      defaultActionTable[470] = 91;
      defaultActionTable[473] = 220;
      defaultActionTable[475] = 94;
      defaultActionTable[477] = 75;
      defaultActionTable[478] = 74;
      defaultActionTable[480] = 80;
      defaultActionTable[481] = 118;
      defaultActionTable[482] = 92;
      defaultActionTable[483] = 44;
      defaultActionTable[484] = 45;
      defaultActionTable[485] = 102;
      defaultActionTable[486] = 247;
      defaultActionTable[487] = 248;
      defaultActionTable[488] = 181;
      defaultActionTable[490] = 187;
      defaultActionTable[491] = 196;
      defaultActionTable[493] = 178;
      defaultActionTable[496] = 88;
      defaultActionTable[497] = 89;
      defaultActionTable[499] = 96;
      defaultActionTable[500] = 230;
      defaultActionTable[501] = 230;
      defaultActionTable[502] = 84;
      defaultActionTable[503] = 79;
      defaultActionTable[505] = 192;
      defaultActionTable[506] = 197;
      defaultActionTable[507] = 185;
      defaultActionTable[508] = 215;
      defaultActionTable[509] = 95;
      defaultActionTable[512] = 46;
      defaultActionTable[515] = 97;
      // The final index, 516, matches the allocation size minus one.
      defaultActionTable[516] = 98;

      // Bit pattern of 1.0F, which is 0x3F800000 (1065353216). It is computed rather than written
      // as a literal, and it is stored in a non-final static.
      f1 = Float.floatToIntBits(1.0F);
      // Bit pattern of 2.0F, which is 0x40000000 (1073741824). It differs from f1 only in the
      // exponent bits.
      f2 = Float.floatToIntBits(2.0F);
      // Bit pattern of 1.0D, which is 0x3FF0000000000000 (4607182418800017408).
      d1 = Double.doubleToLongBits(1.0D);
      // This assignment to a static declared further down is allowed because it only writes the
      // field. Reading the field here would be an illegal forward reference. Adding an initializer
      // to its declaration would replace this value, since that declaration runs later in textual
      // order.
      pr = false;

      // Only the ten outer slots are created here. The inner arrays are null until they are
      // assigned.
      byteArrays = new byte[10][];
      pendingCount = 0;
      bytecodeState = new ibl(3, 100);
      codeState = new ibl(8, 20);
      branchRefs = new ibl(3, 50);

      charMap = new byte[128];

      // Six bytes, matching appendNameLength below. Change both together.
      appendName = new byte[]{97, 112, 112, 101, 110, 100};
      appendNameLength = 6;
      appendKey = 632;

      // Eight bytes. spareOffset is set to that same length on the next line.
      spareBuffer = new byte[]{116, 111, 83, 116, 114, 105, 110, 103};
      spareOffset = 8;
      spareLength = 858;
   }

   /**
    * The codes run consecutively from 257 to 338, which is 82 values, all above any single-byte
    * value. The trailing -1 ends the list, so a scan stops at the first negative entry rather than
    * relying on the array length.
    */
   int[] tokenCodes = {257, 258, 259, 260, 261, 262, 263, 264, 265, 266, 267, 268, 269, 270, 271, 272, 273, 274, 275, 276, 277, 278, 279, 280, 281, 282, 283, 284, 285, 286, 287, 288, 289, 290, 291, 292, 293, 294, 295, 296, 297, 298, 299, 300, 301, 302, 303, 304, 305, 306, 307, 308, 309, 310, 311, 312, 313, 314, 315, 316, 317, 318, 319, 320, 321, 322, 323, 324, 325, 326, 327, 328, 329, 330, 331, 332, 333, 334, 335, 336, 337, 338, -1};
   /**
    * 720896 is 11 << 16, so its low 16 bits are zero.
    */
   static final int OR = 720896;
   /**
    * 786432 is 12 << 16, one step of 65536 above OR, and its low 16 bits are also zero.
    */
   static final int AND = 786432;

   int[] ag = new int[50];
   /**
    * Each instance gets ten null rows that start empty. branchCount begins at 0 alongside them.
    */
   int[][] branchStacks = new int[10][];
   int branchCount = 0;
   /**
    * Syntax errors and unresolved names reported by compileBody, counted over every call on this
    * parser.
    */
   int errorCount = 0;
   lexer lx;
   /**
    * Declared without an initializer, so the class keeps the false assigned in the static block.
    */
   static boolean pr;
   /**
    * Six bytes, one per element.
    */
   byte[] length = {108, 101, 110, 103, 116, 104};
   int lh = 642;


    /**
     * Passed to resolveRef as result and read after it.
     */
    int[] counters=new int[4];
    /**
     * Scratch buffer for emitSwitch. It is replaced by a larger one when a switch does not fit.
     */
    byte[] charClass=new byte[128];

	// Emits a tableswitch (contiguous labels) or lookupswitch at offset and shifts the code behind it.
	int emitSwitch(int[] table, byte[] array, int offset, int dest, int relJump){
		int pos=0;
		byte[] data=charClass;
		if(table[1]<0) table[1]=dest; // no default: past the switch
		data[pos++]=-86; // tableswitch
		int align=offset+1;
		while(align++%4!=0) data[pos++]=0;
		int count;
		//-------only a default
		if((count=table[0])==2){
			// Offsets count from the opcode, and the code behind offset moves by the final switch
			// size, pos+16 here and nops up to a multiple of 4, so switches inside stay aligned. The
			// table holds key 0 only and sends it to the default target.
			int jump=table[1]-offset+pos+16+(offset&3);
			data[pos++]=(byte)(jump>>24); data[pos++]=(byte)(jump>>16);
			data[pos++]=(byte)(jump>>8); data[pos++]=(byte)jump;
			data[pos++]=0; data[pos++]=0; data[pos++]=0; data[pos++]=0;
			data[pos++]=0; data[pos++]=0; data[pos++]=0; data[pos++]=0;
			data[pos++]=(byte)(jump>>24); data[pos++]=(byte)(jump>>16);
			data[pos++]=(byte)(jump>>8); data[pos++]=(byte)jump;
			while((pos&3)!=0) data[pos++]=0;
			for(int[] segs=branchRefs.slots; relJump>=0; relJump=segs[relJump+1]){
				int at=segs[relJump], j=dest-at+1;
				array[at]=(byte)(j>>8); array[at+1]=(byte)j;
				segs[relJump]=0;
			}
			System.arraycopy(array, offset, array, offset+pos, dest-offset);
			System.arraycopy(data, 0, array, offset, pos);
			return dest+pos;
		}
		int defaultPos=pos;
		pos+=4;
		//--------sort the case labels with their targets
		int[] temp=new int[count<<1];
		int used=2;
		int h=temp[0]=table[2];
		temp[1]=table[3];
		for(int k=4; k<count; k+=2){
			int i=table[k];
			if(i==h){System.out.println(new StringBuffer().append("Identical switch label required at ").append(lx.nl).toString()); errorCount++; return dest;}
			if(i<=h){
				//binary search for the insert position
				int low=0;
				int high=used-2;
				while(low<high){
					// Parses as ((low+high)>>2)<<1, an even index, so mid always lands on a label
					// and not on a target. For example, low 0 and high 6 give 2.
					int mid=low+high>>2<<1;
					int midValue;
					if(i>(midValue=temp[mid])){
						low=mid+2;
						continue;
					}
					if(i>=midValue){System.out.println(new StringBuffer().append("Identical switch label required at ").append(lx.nl).toString()); errorCount++; return dest;}
					high=mid;
				}
				int lowValue;
				int insertPos;
				if(i>(lowValue=temp[low])){
					insertPos=low+2;
				}else{
					if(i>=lowValue){System.out.println(new StringBuffer().append("Identical switch label required at ").append(lx.nl).toString()); errorCount++; return dest;}
					insertPos=low;
				}
				System.arraycopy(temp, insertPos, temp, insertPos+2, used-insertPos);
				temp[insertPos]=i; temp[insertPos+1]=table[k+1];
				used+=2;
			}else{
				temp[used++]=i;
				temp[used++]=table[k+1];
				h=i;
			}
		}
		//temp array is filled
		count-=2;
		boolean contiguous=true;
		int previous=temp[0];
		// Labels count as contiguous only if each one is exactly one more than the one before it.
		for(int k=2; k<count; k+=2){
			int i;
			if((i=temp[k])!=previous+1){contiguous=false; break;}
			previous=i;
		}
		if(contiguous){
			//fill low
			int low=temp[0];
			data[pos++]=(byte)(low>>24); data[pos++]=(byte)(low>>16);
			data[pos++]=(byte)(low>>8); data[pos++]=(byte)low;
			//fill high
			int high=temp[used-2];
			data[pos++]=(byte)(high>>24); data[pos++]=(byte)(high>>16);
			data[pos++]=(byte)(high>>8); data[pos++]=(byte)high;
		}else{
			//lookupswitch opcode
			data[0]=-85;
			//number of cases
			int pairs=used>>1;
			data[pos++]=(byte)(pairs>>24); data[pos++]=(byte)(pairs>>16);
			data[pos++]=(byte)(pairs>>8); data[pos++]=(byte)pairs;
		}
		// Same as size-offset. Every target in table is an absolute position from before the
		// insert, so adding this gives an offset from the opcode once the code has moved by size
		// bytes.
		int jumpBase=pos+(used>>1)*(contiguous?4:8)+(offset&3)-offset;
		int size=pos+(used>>1)*(contiguous?4:8)+(offset&3);
		if(size>data.length){
			byte[] grown=new byte[size];
			System.arraycopy(data, 0, grown, 0, pos);
			data=grown;
			// Keeps the grown buffer for later calls.
			charClass=grown;
		}
		//fill in default
		int index=jumpBase+table[1];
		data[defaultPos++]=(byte)(index>>24); data[defaultPos++]=(byte)(index>>16);
		data[defaultPos++]=(byte)(index>>8); data[defaultPos]=(byte)index;
		//fill in others
		int k=0;
		while(k<used){
			if(!contiguous){
				int key=temp[k];
				data[pos++]=(byte)(key>>24); data[pos++]=(byte)(key>>16);
				data[pos++]=(byte)(key>>8); data[pos++]=(byte)key;
			}
			k++;
			int jump=jumpBase+temp[k++];
			data[pos++]=(byte)(jump>>24); data[pos++]=(byte)(jump>>16);
			data[pos++]=(byte)(jump>>8); data[pos++]=(byte)jump;
		}
		while((pos&3)!=0) data[pos++]=0;
		//patch the pending relative jumps to the end of the code
		if(relJump>=0){
			int[] segs=branchRefs.slots;
			do{
				int at=segs[relJump];
				// Patched before the shift below. A branch site at or after offset moves by pos
				// together with dest, so its relative value stays valid. at is the offset operand,
				// one byte past its opcode, hence the +1. Each entry is consumed (set to 0), and
				// the chain ends at a negative link.
				int jump=dest-at+1;
				array[at++]=(byte)(jump>>8);
				array[at]=(byte)jump;
				segs[relJump]=0;
				relJump=segs[relJump+1];
			}while(relJump>=0);
		}
		// array must have room for dest+pos bytes. The new end is returned.
		System.arraycopy(array, offset, array, offset+pos, dest-offset);
		System.arraycopy(data, 0, array, offset, pos);
		return dest+pos;
	}
	
	int cc(int fromType, int fromDim, int fromExtra, int toType,
 		int toDim, int toExtra, classmanager mgr, byte[] data, int pos){
		int conversion=mgr.mt(true, true, (fromType&0xff0000)==0x50000, fromType&0xffff,
				fromDim, fromExtra, toType, toDim, toExtra, -1);
		if(conversion==0) return pos; //already of same type
		if(conversion!=-1){
			if(toType!='L'&&toExtra==0){
				int offset=0, backup;
				// Counts the opcode bytes in conversion, then writes them back to front so the
				// lowest byte comes last. For example, 0x1234 is written as 0x12, 0x34.
				for(backup=conversion; backup!=0; backup>>>=8){offset++;}pos+=offset;
				do{data[--pos]=(byte)conversion;} while((conversion>>>=8)!=0);
				return pos+offset;
			}   System.out.println("checking cast"); conversion=buildDescriptor(toType, toDim, toExtra, mgr);
			data[pos++]=(byte)0xc0; data[pos++]=(byte)(conversion>>8); data[pos++]=(byte)conversion;
		}else System.err.println("Illegal conversion."); return pos;
	}

	int emitFieldAccess(int lastToken, final boolean critical,
		final int[] valInfo, int valPos, final cit pool, int type, 
		final classmanager mgr, final byte[] table, int tableIndex, int tableSize,
		byte[] tableItem, int byteIndex, int dim, final int[] descrStack,
		int fieldIndex, boolean lastField, boolean needParam)
	{
		Object[] classes=mgr.cs;
		int nameIndex=tableIndex;
		final int tableLimit=tableIndex+tableSize;
		int arrayDim=0;
		Object owner;
		if(pool==null){
			if(type<0){
				arrayDim=valInfo[valPos+2];
				owner=null;
			}else owner=classes[type];
		}else owner=pool;
		final int initialByteIndex=byteIndex;
		final int[] result=counters;
		do{
			int hashCode=0;
			int start=nameIndex;
			byte b;
			while(nameIndex<tableLimit&&(b=table[nameIndex++])!='.') hashCode+=b&0xff;
			if(arrayDim>0){ //only "length" is valid on an array
				if(6==nameIndex-start&&hashCode==lh){
					int k=0;
					while(start<nameIndex&&length[k++]==table[start++]){}
				}
				if(start==nameIndex&&nameIndex==tableLimit&&dim==0){
					tableItem[byteIndex++]=-66; //arraylength
					valInfo[valPos]=262217;
					valInfo[valPos+1]=-1; valInfo[valPos+2]=0;
					return byteIndex;
				}
				int savedIndex=initialByteIndex;
				System.out.println("Invalid field of array"); return -1;
			}
			cit current;
			if(!(owner instanceof cit)) current=mgr.loadClass(type);
			else current=(cit)owner;
			// When lastField is set, the final segment is handed to mm instead.
			if(dim==0&&lastField){
				return current.mm(lastToken, valInfo, valPos, mgr, table, start,
						nameIndex-start-(nameIndex==tableLimit?0:1), hashCode, descrStack, fieldIndex, tableItem, byteIndex, true);
			}
			int ref;
			if((ref=current.resolveRef(mgr.currentClass, table, start,
					nameIndex-start-(nameIndex==tableLimit?0:1), hashCode, mgr, result, dim>0?false:lastField))<0){
				if(critical){
					lexer.printSegment("Can not find: ", table, start, nameIndex-start);
					new Exception().printStackTrace();
				}
				return -1;
			}
			// 0x10 and 8 are the JVM final and static access flags in result[0]. result[1] is the
			// field type, and result[2] and result[3] are the class index and dimension used for
			// the next segment.
			if((result[0]&0x10)!=0){ //final field: inline its constant value
				int fieldType=result[1];
				// the constant is read from the class that declares it
				cit decl=current;
				while(decl.lookupIndex(mgr, table, start, nameIndex-start-(nameIndex==tableLimit?0:1), hashCode, false)<0)
					decl=classes[decl.sc] instanceof cit?(cit)classes[decl.sc]:mgr.loadClass(decl.sc);
				if((fieldType!='L'||fieldType=='L'&&result[2]==1)&&decl instanceof classfile){
					classfile clf=(classfile)decl;
					byte[] all=clf.data;
					int at=clf.field[ref*4+3];
					// Reads a constant pool entry: a tag byte, then either a two-byte length and
					// the bytes for tag 1, or a four-byte value, or eight bytes for tags 5 and 6
					// (long, double).
					byte tag=all[at++];
					int high=(all[at++]&0xff)<<8;
					int low=all[at++]&0xff;
					if(tag!=1){
						if(dim>0){
							System.out.println("invalid field reference of numeric types");
							return -1;
						}
						int value=((high|low)<<8|all[at++]&0xff)<<8|all[at++]&0xff;
						valInfo[valPos+2]=value;
						int lowWord=0;
						if(tag==5||tag==6){ //long or double
							lowWord=(all[at++]&0xff)<<24|(all[at++]&0xff)<<16|(all[at++]&0xff)<<8|all[at++]&0xff;
							valInfo[valPos+1]=value;
							valInfo[valPos+2]=lowWord;
						}
						if(tag!=3&&tag!=4){
							if(tag==5){
								long l=(long)value<<32|lowWord&0xffffffffL;
								if(l<=2147483647L&&l>=-2147483648L){
									valInfo[valPos]=327753;
									valInfo[valPos+1]=-1;
									valInfo[valPos+2]=value;
								}else{
									valInfo[valPos]=327754;
									valInfo[valPos+1]=value;
									valInfo[valPos+2]=lowWord;
								}
							}else{
								valInfo[valPos]=327748;
								valInfo[valPos+1]=value;
								valInfo[valPos+2]=lowWord;
							}
						}else{
							valInfo[valPos]=tag==4?327750:327753;
							valInfo[valPos+1]=-1;
							valInfo[valPos+2]=value;
						}
						return byteIndex;
					}
					//must be of string type
					int stringRef=mgr.currentClass.addConstant(8, null, 0, mgr.currentClass.addConstant(1, all, at, high|low, 0), 0);
					if(stringRef>255){
						tableItem[byteIndex++]=19; //ldc_w
						tableItem[byteIndex++]=(byte)(stringRef>>8);
					}else tableItem[byteIndex++]=18; //ldc
					tableItem[byteIndex++]=(byte)stringRef;
					lastToken=0; //the string stands for the qualifier
					// More segments follow, so lookup continues with classes[1] as owner.
					if(dim--!=0){
						type=1;
						owner=classes[1];
						arrayDim=0;
						continue;
					}
					valInfo[valPos]=262220;
					valInfo[valPos+1]=1;
					valInfo[valPos+2]=0;
				}
			}
			// Only the final segment of a store without needParam defers. The put opcode and ref
			// go into valInfo[valPos+3] as opcode<<16|ref, for the caller to emit after the value.
			boolean emitNow=!(dim<=0&&!needParam);
			boolean isStatic=(result[0]&8)!=0;
			int opcode;
			if(isStatic){
				// Static access needs no object reference, so code already emitted for the
				// qualifier is dropped.
				byteIndex=initialByteIndex;
				lastToken=0;
				opcode=emitNow?-78:-77; //getstatic : putstatic
			}else{
				// The pending lastToken byte goes out once, before the first instance field
				// opcode.
				if(lastToken!=0){
					tableItem[byteIndex++]=(byte)lastToken;
					lastToken=0;
				}
				opcode=emitNow?-76:-75; //getfield : putfield
			}
			if(emitNow){
				tableItem[byteIndex++]=(byte)opcode;
				tableItem[byteIndex++]=(byte)(ref>>8);
				tableItem[byteIndex++]=(byte)ref;
			}else opcode=opcode<<16|ref;
			if(dim--==0){
				// Static fields are tagged 0x30000 and instance fields 0x20000 in the high half,
				// the same kinds emitIncrement tests.
				valInfo[valPos]=result[1]|(isStatic?196608:131072);
				valInfo[valPos+1]=result[2];
				valInfo[valPos+2]=result[3];
				if(!needParam) valInfo[valPos+3]=opcode;
				return byteIndex;
			}
			type=result[2];
			owner=classes[type];
			arrayDim=result[3];
		}while(nameIndex<tableLimit);
		return -1;
	}
	
	int emitIncrement(int[] indicator, int valType, byte[] data, int index, boolean prefix, boolean dec){
		int opt=indicator[valType], type=opt&0xffff, kind=opt&0xff0000;
		// Reference, boolean and 0x50000-kind values are rejected, as is a nonzero
		// indicator[valType+2]. These print an error and return index unchanged.
		if(indicator[valType+2]==0&&type!='L'&&type!='Z'&&kind!=0x50000){
			int preSlot=0, postSlot=0, orgLen=index-2, length=indicator[valType+3]>>>16;
			if(kind==0x10000){ //local variable
				if(type=='I'){ //use iinc
					// Slots above 255 need the wide form, with a two-byte slot and a two-byte
					// constant.
					int wideSlot=length<=255?0:1;
					if(prefix){
						if(wideSlot==1) data[index++]=-60; //wide
						data[index++]=-124; //iinc
						if(wideSlot==1) data[index++]=(byte)(length>>8);
						data[index++]=(byte)length;
						if(wideSlot==1) data[index++]=(byte)(dec?-1:0);
						data[index++]=(byte)(dec?-1:1);
					}else{
						int count=wideSlot==1?4:length<4?1:2;
						System.arraycopy(data, index-count, data, index-count+(wideSlot==1?6:3), count);
						// the iinc goes where the load was, in front of it
						index-=count;
						if(wideSlot==1) data[index++]=-60; //wide
						data[index++]=-124; //iinc
						if(wideSlot==1) data[index++]=(byte)(length>>8);
						data[index++]=(byte)length;
						if(wideSlot==1) data[index++]=(byte)(dec?-1:0);
						data[index++]=(byte)(dec?-1:1);
						index+=count;
					}
					// temp is the length of the preceding load: 1 for slots 0-3, 2 otherwise, and
					// 4 when wide. incSize is the iinc length, 3 or 6.
					int temp=2, incSize=3;
					if(wideSlot==1){
						temp=4;
						incSize=6;
					}else if(length<4) temp=1;
					indicator[valType]=indicator[valType]&0xffff|0x110000;
					indicator[valType+3]=(prefix?incSize<<8:0)|temp;
					return index;
				}
				if(prefix) data[index++]=type!='D'&&type!='J'?(byte)89:(byte)92; //dup : dup2
			}else if(kind==0x20000){ //instance field: dup the object reference before getfield
				// Slides the three-byte getfield up and puts a dup before it, so the object
				// reference is still there for the putfield.
				data[index]=data[index-1];
				data[index-1]=data[index-2];
				data[index-2]=data[index-3];
				data[index-3]=instruct.dup;
				index++;
				if(prefix) data[index++]=type!='D'&&type!='J'?(byte)90:(byte)93; //dup_x1 : dup2_x1
			}else if(kind==0x30000){ //static field
				if(prefix) data[index++]=type!='D'&&type!='J'?(byte)89:(byte)92; //dup : dup2
			}else if(kind==0xe0000){ //array element: dup2 array and index before the load
				// Puts dup2 before the array load so the array reference and index remain for the
				// store.
				data[index]=data[index-1];
				data[index-1]=92; //dup2
				index++;
				if(prefix) data[index++]=type!='D'&&type!='J'?(byte)91:(byte)94; //dup_x2 : dup2_x2
				postSlot=index;
			}
			//push the constant 1 and add or subtract
			data[index++]=type!='I'&&type!='B'&&type!='C'&&type!='S'
					?type=='J'?(byte)10:type=='F'?(byte)12:(byte)15:(byte)4;
			data[index++]=(byte)((type!='I'&&type!='B'&&type!='C'&&type!='S'
					?type=='J'?97:type=='F'?98:99:96)+(dec?4:0));
			if(type!='C'&&type!='S'){
				if(type=='B') data[index++]=-111; //i2b
			}else data[index++]=type=='C'?(byte)-110:(byte)-109; //i2c : i2s
			//store the result back
			if(kind==0x30000){
				if(!prefix) data[index++]=type!='D'&&type!='J'?(byte)89:(byte)92;
				data[index++]=-77; //putstatic
				data[index++]=data[orgLen];
				data[index++]=data[orgLen+1];
				indicator[valType+3]=prefix?index-orgLen-3<<8|1:769;
			}else if(kind==0x20000){
				if(!prefix) data[index++]=type!='D'&&type!='J'?(byte)90:(byte)93;
				data[index++]=-75; //putfield
				// The dup inserted above moved the getfield index one byte later.
				orgLen++;
				data[index++]=data[orgLen];
				data[index++]=data[orgLen+1];
				indicator[valType+3]=prefix?index-orgLen-3<<8|1:769;
			}else if(kind==0xe0000){
				if(!prefix) data[index++]=type!='D'&&type!='J'?(byte)91:(byte)94;
				data[index++]=type=='I'?(byte)79
						:type=='B'?(byte)84
						:type=='C'?(byte)85
						:type=='S'?(byte)86:type=='J'?(byte)80:type=='F'?(byte)81:(byte)82;
				indicator[valType+3]=prefix?index-postSlot<<8|1:257;
			}else if(kind==0x10000){
				// The store is the load with its opcode plus 33; after it ++x loads the new value.
				// A statement drops the dup of x++ or the last load of ++x.
				int count=length>255?4:length<4?1:2, load=orgLen+2-count;
				System.arraycopy(data, load, data, index, count);
				data[index+(count>>2)]+=33;
				index+=count;
				if(!prefix){
					System.arraycopy(data, load, data, index, count);
					index+=count;
				}
				indicator[valType+3]=prefix?index-load-count-1<<8|1:count;
			}else if(kind==0x20000||kind==0x30000){
				data[preSlot-2]=kind==0x20000?(byte)-75:(byte)-77;
				data[index++]=data[preSlot-1];
				data[index++]=data[preSlot-2];
			}
			indicator[valType]=indicator[valType]&0xffff|(kind==0x10000?0x110000:kind==0x20000?0x120000:kind==0x30000?0x130000:0x140000);
			return index;
		}
		System.err.println("Illegal operand of ++/--");
		new Exception().printStackTrace();
		return index;
	}


	/**
	 * Makes the value at slot a plain value on the stack where it is used whole (argument, return,
	 * initializer, assignment). A pending condition pushes 1 or 0. A concatenation in a return,
	 * initializer or assignment, whose start is not known there, gets its StringBuffer after the
	 * first operand (that code position is at slot + 3, times 2, plus 1 for a long or double
	 * operand, which needs dup_x2 and pop in place of swap), then toString.
	 */
	int valueOf(int[] valueStack, int slot, classmanager cm, byte[] source, int ad, int agTop) {
		int type = valueStack[slot];
		if ((type & 0xff0000) == 262144 && (type & 0xff) == 90) {
			// turn a pending condition into a pushed boolean value
			int entry = valueStack[slot + 3];
			int[] jumps = bytecodeState.slots;
			int sense = jumps[entry];
			// The last jump's offset becomes 7. From its opcode at ad - 3 it lands at
			// ad + 4, past the first constant (1 byte) and the goto (3 bytes), on the
			// second constant. The goto's offset of 4 skips itself and that constant.
			source[ad - 2] = 0;
			source[ad - 1] = 7;
			patchJumpsTo(jumps, entry, sense, source, ad);
			// With sense 1 the fall-through pushes 0 and the jump targets push 1;
			// sense 2 swaps them.
			source[ad++] = (byte) (sense == 1 ? 3 : 4);
			source[ad++] = (byte) 167; // goto
			source[ad++] = 0;
			source[ad++] = 4;
			si(entry, source, ad);
			source[ad++] = (byte) (sense == 1 ? 4 : 3);
		} else if ((type & 0xff0000) == 1507328) {
			int wide = valueStack[slot + 3] & 1;
			int pos = valueStack[slot + 3] >> 1;
			System.arraycopy(source, pos, source, pos + 8 + wide, ad - pos);
			cit builder = (cit) cm.cs[2];
			int classRef = builder.classRef;
			source[pos++] = (byte) 187; // new
			source[pos++] = (byte) (classRef >> 8);
			source[pos++] = (byte) classRef;
			source[pos++] = instruct.dup;
			int[] entries = appendEntry(ag, agTop, null, 0, pos);
			ag = appendEntry(entries, agTop + 5, null, 0, pos);
			pos = builder.mm(0, valueStack, slot, cm, null, 0, 0, 0, ag, agTop + 5, source, pos, true);
			if (wide == 0)
				source[pos] = instruct.swap;
			else {
				source[pos++] = 91; // dup_x2
				source[pos] = instruct.pop;
			}
			ad += 8 + wide;
			ad = builder.mm(0, valueStack, slot, cm, spareBuffer, 0, spareOffset,
					spareLength, ag, agTop + 5, source, ad, true);
		}
		return ad;
	}

    /**
     * Loads a value of '?:' or of a cast onto the stack: a string constant with ldc, another
     * constant as toType through mt, anything else through valueOf.
     */
    int loadChoice(int[] valueStack, int slot, int toType, classmanager cm, byte[] source, int ad, int agTop) {
        int type = valueStack[slot];
        if ((type & 0xff0000) != 0x00050000)
            return valueOf(valueStack, slot, cm, source, ad, agTop);
        if ((type & 0xff) == 'R')
            return emitStringConstant(cm.currentClass, valueStack, slot, lx.source, source, ad, -1);
        int code = cm.mt(true, false, true, type & 0xff, valueStack[slot + 1], valueStack[slot + 2], toType, -1, 0, -1);
        for (int shift = 24; shift >= 0; shift -= 8)
            if ((code >>> shift) != 0)
                source[ad++] = (byte) (code >>> shift);
        valueStack[slot] = 0x00040000 | toType;
        valueStack[slot + 1] = -1;
        valueStack[slot + 2] = 0;
        return ad;
    }

    /**
     * Ends an element of an array initializer, or starts the first: dup of the array and the
     * index of the next element.
     */
    int nextElement(int index, byte[] source, int ad) {
        source[ad++] = instruct.dup;
        if (index < 6) {
            source[ad++] = (byte) (3 + index); // iconst_n
        } else {
            source[ad++] = 17; // sipush
            source[ad++] = (byte) (index >> 8);
            source[ad++] = (byte) index;
        }
        return ad;
    }

    /**
     * Builds left + right as a string concatenation, as case 275 does for '+' and case 307 for
     * '+=': the left operand's append goes in at insertAt, where the right operand's code starts,
     * and left becomes a concatenation in progress, which valueOf finishes. Returns the new end.
     */
    int concat(int[] valueStack, int left, int right, int insertAt, classmanager cm, byte[] source, int ad, int[] ag, int agTop) {
        int leftBase = valueStack[left] & 0xff;
        int leftKind = valueStack[left] & 0xff0000;
        int leftDims = valueStack[left + 2];
        int rightBase = valueStack[right] & 0xff;
        if (leftBase == 82) {
            int before = ad;
            ad = emitStringConstant(cm.currentClass, valueStack, left, lx.source, source, insertAt, ad);
            insertAt += ad - before;
        }
        Object entry = cm.cs[2];
        cit builder;
        if (!(entry instanceof cit))
            builder = cm.loadClass(2);
        else
            builder = (cit) entry;
        int appended = 0;
        byte[] name = appendName;
        if (leftKind != 1507328) {
            valueStack[left + 3] = insertAt << 1
                    | (leftDims == 0 && (leftBase == 68 || leftBase == 74) ? 1 : 0);
            // the left operand still needs a new StringBuffer and append()
            int[] entries = appendEntry(ag, agTop, null, 0, 0);
            agTop += 5;
            int[] more = appendEntry(entries, agTop, valueStack, left, 0);
            agTop += 5;
            ag = appendEntry(more, agTop, null, 0, 0);
            // The left operand's StringBuffer code is built in charMap and spliced in at
            // insertAt. It must run before the right operand's code, which is already in source.
            int generated = builder.mm(0, valueStack, left, cm, name, 0,
                    appendNameLength, appendKey, ag, agTop, charMap, 0, true);
            agTop -= 10;
            System.arraycopy(source, insertAt, source, insertAt + generated, ad - insertAt);
            System.arraycopy(charMap, 0, source, insertAt, generated);
            ad += generated;
        }
        if (rightBase == 82)
            ad = emitStringConstant(cm.currentClass, valueStack, right, lx.source, source, ad, -1);
        int[] entries = appendEntry(ag, agTop, null, 0, ad);
        agTop += 5;
        int[] more = appendEntry(entries, agTop, valueStack, right, ad);
        agTop += 5;
        ag = appendEntry(more, agTop, null, 0, ad);
        ad = builder.mm(0, valueStack, right, cm, name, 0, appendNameLength,
                appendKey, ag, agTop, source, ad, true);
        agTop -= 10;
        // The result is a concatenation in progress on class index 2, so a further '+' only
        // appends.
        valueStack[left] = 1507404;
        valueStack[left + 1] = 2;
        valueStack[left + 2] = 0;
        return ad;
    }

    byte[] emitBuffer = new byte[100];

    /**
     * Finishes the construct whose branch opcode sits at patchSite - 3 by rewriting buffer and
     * patching both branch chains; returns the new end of code.
     */
    int sw(int patchSite, int jumpType, int jumpTarget, int mode, int dataIndex, byte[] buffer, int pos) {
        int kind = jumpType & 0x00FF0000;
        int[] entries = codeState.slots;
        if (kind == 0x00050000) {
            if (mode != 1) {
                // Only mode 1 emits anything; otherwise the three branch bytes before patchSite
                // are dropped and patchSite - 3 becomes the end.
                return patchSite - 3;
            }
            // For a constant condition the three branch bytes at patchSite - 3 become nops, so the
            // jumps recorded in the body keep their places, and a goto (0xA7) is appended.
            buffer[patchSite - 3] = buffer[patchSite - 2] = buffer[patchSite - 1] = 0;
            // The update kept aside by case 197 comes first, and continue goes to it.
            int size = entries[dataIndex + 2];
            if (size != 0)
                System.arraycopy(byteArrays[entries[dataIndex + 3]], entries[dataIndex + 1], buffer, pos, size);
            // The goto after it jumps back to patchSite; JVM branch offsets count from the branch
            // opcode itself.
            int branchDelta = patchSite - pos - size;
            patchSite = pos;
            pos += size;
            buffer[pos++] = (byte) -89;
            buffer[pos++] = (byte) (branchDelta >> 8);
            buffer[pos++] = (byte) branchDelta;
        } else {
            // Entry layout at dataIndex: +1 split point, +2 length after it, +3 byteArrays index,
            // +4 chain of continue branches, +5 chain of branches to the end.
            byte[] data = byteArrays[entries[dataIndex + 3]];
            int start = entries[dataIndex + 1];
            int size;
            if ((size = entries[dataIndex + 2]) != 0) {
                System.arraycopy(data, start, buffer, pos, size);
            }
            int end = pos + size;
            // The saved bytes are stored split: the size bytes from offset start come first, then
            // the first start bytes of data follow them.
            System.arraycopy(data, 0, buffer, end, start);
            int moved;
            // The saved block lands between patchSite and end, so every jump inside it moves by
            // end - patchSite, and patchJumps is given that shift.
            patchJumps(bytecodeState.slots, jumpTarget, buffer, (patchSite << 1) - end, moved = end - patchSite);
            // The jumps left in the list leave the loop: they moved with the block and land after it.
            int[] left = bytecodeState.slots;
            for (int q = jumpTarget; q >= 0; q = left[q + 2]) {
                if (left[q] != 0) {
                    int at = left[q + 1] + moved;
                    int off = end + start - at + 1;
                    buffer[at] = (byte) (off >> 8);
                    buffer[at + 1] = (byte) off;
                    left[q] = 0;
                }
            }
            moved += 3;
            // Rewrites the 16-bit offset of the branch whose opcode sits at patchSite - 3 so that
            // it lands on end. Offsets count from the opcode, e.g. patchSite 20 and end 35 give 15
            // + 3 = 18, and 17 + 18 = 35.
            buffer[patchSite - 2] = (byte) (moved >> 8);
            buffer[patchSite - 1] = (byte) moved;
            // continue goes to the update, or to the condition when there is none
            patchSite = pos;
            pos = end + start;
        }

        int refIdx = entries[dataIndex + 5];
        int[] slots = branchRefs.slots;
        // Each slot pair is (address of a 16-bit offset, next index). The opcode is one byte
        // before that address, hence the + 1. A negative next index ends the chain, and patched
        // slots are zeroed.
        if (refIdx >= 0) {
            do {
                int addr = slots[refIdx];
                int branchOffset = pos - addr + 1;
                buffer[addr++] = (byte) (branchOffset >> 8);
                buffer[addr] = (byte) branchOffset;
                slots[refIdx] = 0;
                refIdx = slots[refIdx + 1];
            } while (refIdx >= 0);
        }

        if ((refIdx = entries[dataIndex + 4]) >= 0) {
            do {
                int addr = slots[refIdx];
                int branchOffset = patchSite - addr + 1;
                buffer[addr++] = (byte) (branchOffset >> 8);
                buffer[addr] = (byte) branchOffset;
                slots[refIdx] = 0;
                refIdx = slots[refIdx + 1];
            } while (refIdx >= 0);
        }
        return pos;
    }

    /**
     * The block record a break or continue jumps from: with a label (the identifier record at
     * label, else -1) the loop whose +7 names the same label, else the innermost block, passing
     * switches (kind 5) for a continue.
     */
    int jumpBlock(int[] blocks, int block, boolean isContinue, int[] valueStack, int label) {
        byte[] src = lx.source;
        for (; block >= 0; block = blocks[block + 6]) {
            if (label < 0) {
                if (!isContinue || blocks[block] != 5)
                    break;
            } else if (blocks[block + 7] > 0 && valueStack[blocks[block + 7] * 4 + 2] == valueStack[label + 2]) {
                int at = valueStack[blocks[block + 7] * 4 + 1];
                int i = 0;
                while (i < valueStack[label + 2] && src[at + i] == src[valueStack[label + 1] + i])
                    i++;
                if (i == valueStack[label + 2])
                    break;
            }
        }
        return block;
    }

    // Operator codes: 'T' ==, 'U' !=, 'R' >=, 'S' <=, 'P' <<, 'O' >>, 'Q' >>>, ':' no operation.
    int emitOperator(classmanager classManager, int[] exprBuf, int stackTop, int opCode, byte[] buffer, int pos, int startPos) {
        // Operand entries are 8 ints apart, with left at stackTop and right at stackTop + 8. At +0
        // the kind is in bits 16-23 and the type char in the low 16 bits; +1 and +2 hold class and
        // dimension info, or the data of a constant (kind 0x00050000).
        Asserts.check(opCode < 128, "operator < 128");
        int left = exprBuf[stackTop];
        int leftType = left & 0xffff;
        int leftKinds = left & 0x00FF0000;
        int leftInfo = exprBuf[stackTop + 1];
        int leftValue = leftInfo;
        int leftHash = exprBuf[stackTop + 2];
        int leftDims = leftHash;
        int right = exprBuf[stackTop + 8];
        int rightType = right & 0xffff;
        int rightKinds = right & 0x00FF0000;
        int rightInfo = exprBuf[stackTop + 9];
        int rightValue = rightInfo;
        int rightHash = exprBuf[stackTop + 10];
        int rightDims = rightHash;
        int widenCode = 0;
        boolean shift = opCode == 'P' || opCode == 'O' || opCode == 'Q';

        // Constants hold data rather than dimensions in +1 and +2, so they count as values with no
        // array dimensions.
        if (leftKinds == 0x00050000) { leftValue = -1; leftDims = 0; }
        if (rightKinds == 0x00050000) { rightValue = -1; rightDims = 0; }

        // Operands that are not primitive values only allow equality tests.
        if (leftDims != 0 || rightDims != 0 || leftType == 'L' || rightType == 'L'
            || leftType == 'R' || rightType == 'R') {
            if (opCode == 'T' || opCode == 'U' || opCode == 'L') {
                if (opCode == 'L') {
                    // instanceof takes its class entry as a cast does, and its answer is tested
                    // with ifne
                    pos = emitCast(exprBuf, stackTop + 8, 0, 0, classManager, null, buffer, pos);
                    buffer[pos - 3] = (byte) -63; // instanceof
                    buffer[pos++] = (byte) -102; // ifne
                } else if (leftKinds != 0x00050000 && rightKinds != 0x00050000) {
                    // Two references use if_acmpeq or if_acmpne; a constant on one side is tested
                    // with the one-operand ifnull or ifnonnull.
                    buffer[pos++] = (opCode == 'T' ? (byte) -91 : (byte) -90);
                } else {
                    buffer[pos++] = (opCode == 'T' ? (byte) -58 : (byte) -57);
                }
                // The result becomes a boolean that is still a pending conditional jump: +3
                // records where its 16-bit offset goes, and the two returned bytes are left for
                // it.
                exprBuf[stackTop] = 0x00040000 | 'Z';
                exprBuf[stackTop + 1] = -1;
                exprBuf[stackTop + 2] = 0;
                exprBuf[stackTop + 3] = pos;
                return pos + 2;
            }
            if ((leftKinds != 0x00050000 || leftType != 'L') && (rightKinds != 0x00050000 || rightType != 'L')) {
                new Exception("Type mismatch: " + (char) leftType + ", " + leftValue + ", " + leftDims + " <=" + (char) opCode + "(" + opCode + ")=> " + (char) rightType + ", " + rightValue + ", " + rightDims).printStackTrace();
                return pos;
            }
        }

        int cmpCode = 1;
        if (leftDims == 0 && rightDims == 0 && leftType != 'L' && rightType != 'L') {
            int resultType;
            // Binary promotion picks the wider type, so one widening opcode is enough. Matching
            // types stay unchanged, so byte with byte stays 'B' and later uses the int opcodes.
            // A shift keeps the left type, and its count stays int.
            if (leftType == rightType || shift) {
            	//如果操作符对类型相同, 则返回类型不变
                resultType = leftType;
            } else if (leftType == 'D' || rightType == 'D') {
            	//如果操作符对中有一个是double , 则返回double.
                if (leftType == 'F' || rightType == 'F') {
                    widenCode = 141; // f2d
                } else {
                    widenCode = (leftType == 'J' || rightType == 'J' ? 138 : 135); // l2d : i2d
                }
                resultType = 'D';
            } else if (leftType == 'F' || rightType == 'F') {
            	//如果操作符对是float和其他类型中有一个, 则返回float.
                if (leftType == 'J' || rightType == 'J') {
                    widenCode = 137; // l2f
                } else {
                    widenCode = 134; // i2f
                }
                resultType = 'F';
            } else if (leftType == 'J' || rightType == 'J') {
            	//如果操作符对是long和其他类型中有一个, 则返回long.
                widenCode = 133; // i2l
                resultType = 'J';
            } else {
                resultType = 'I';
            }
            // Two constants are folded at compile time and no code is emitted.
            if (leftKinds == 0x00050000 && rightKinds == 0x00050000) {
                foldBinaryOp(leftType, leftInfo, leftHash, rightType, rightInfo, rightHash, exprBuf, stackTop, opCode, resultType);
                return pos;
            }

            boolean constOp = leftKinds == 0x00050000;
            boolean conv2boolean = false;
            int convCode = 0;
            if (leftKinds == 0x00050000 || rightKinds == 0x00050000) {
                if (resultType == 'I') {
                    // comparison against the int constant 0
                    conv2boolean = constOp ? leftHash == 0 : rightHash == 0;
                }
                if (!conv2boolean) {
                    // The code for the constant operand comes back packed in an int, high byte
                    // first.
                    convCode = classManager.mt(true, false, true, (constOp ? leftType : rightType), (constOp ? leftInfo : rightInfo), (constOp ? leftHash : rightHash), (shift && !constOp ? 'I' : resultType), -1, 0, -1);
                }
            }
            int convSize = 1;
            if (convCode != 0) {
                int mask = 0xff000000;
                int i = 0;
                // convSize counts bytes down from the highest non-zero one, e.g. 0x00AB12CD gives
                // 3, written as AB, 12, CD.
                while ((mask & convCode) == 0) {
                    mask >>>= 8;
                    i++;
                }
                convSize = 4 - i;
            } else if (widenCode != 0) {
                convCode = widenCode;
            } else if (conv2boolean) {
                convCode = 3; // iconst_0
            }
            // Codes from widenCode and the iconst_0 for a zero constant are one byte. iconst_0 is
            // only emitted when the operator is not a comparison.
            if (convCode != 0 && (!conv2boolean || (opCode != '<' && opCode != '>' && opCode != 'T' && opCode != 'U'
                                                    && opCode != 'S' && opCode != 'R'))) {
                // startPos marks the start of the right operand's code. If the left side already
                // has the result type, the conversion goes after the right operand. Otherwise the
                // right operand's code is shifted up and the conversion is inserted in front of
                // it, acting on the left operand.
                if (leftType == resultType && leftKinds != 0x00050000) {
                    startPos = pos; // convert the right operand after it
                } else {
                    System.arraycopy(buffer, startPos, buffer, startPos + convSize, pos - startPos);
                }
                int at = startPos + convSize;
                for (; convCode != 0; convCode >>>= 8) {
                    buffer[--at] = (byte) convCode;
                }
                pos += convSize;
            }
            // A variable beside a wider constant is widened too, right after its own code: a left
            // one before the constant's load, a right one at the end.
            if (widenCode != 0 && (leftKinds == 0x00050000 || rightKinds == 0x00050000) && (constOp ? rightType : leftType) != resultType) {
                int at = constOp ? pos : startPos;
                System.arraycopy(buffer, at, buffer, at + 1, pos++ - at);
                buffer[at] = (byte) widenCode;
            }
            // a long shift count is made int after its own code
            if (shift && rightType == 'J' && rightKinds != 0x00050000)
                buffer[pos++] = (byte) 136; // l2i
            exprBuf[stackTop] = 0x00040000 | resultType;
            exprBuf[stackTop + 1] = -1;
            exprBuf[stackTop + 2] = 0;
            if (opCode != ':') {
                if (resultType == 'D') {
                    switch (opCode) {
                        case '%':
                            buffer[pos++] = 115;
                            break;
                        case '*':
                            buffer[pos++] = 107;
                            break;
                        case '+':
                            buffer[pos++] = 99;
                            break;
                        case '-':
                            buffer[pos++] = 103;
                            break;
                        case '/':
                            buffer[pos++] = 111;
                            break;
                        default: {
                            // Comparisons branch on dcmpl's int result against zero; 'R' maps to
                            // ifge and 'S' to ifle.
                            buffer[pos++] = -105; // dcmpl
                            int cmp = opCode == 'T' ? -103
                                    : opCode == 'U' ? -102
                                    : opCode == '>' ? -99 : opCode == '<' ? -101 : opCode == 'R' ? -100 : opCode == 'S' ? -98 : 0;
                            buffer[pos++] = (byte) cmp;
                            cmpCode = cmp;
                            // An unknown operator leaves cmpCode 0 and falls through to the
                            // illegal operator report below.
                            if (cmpCode == 0) {
                                break;
                            }
                            exprBuf[stackTop] = 0x00040000 | 'Z';
                            exprBuf[stackTop + 1] = -1;
                            exprBuf[stackTop + 2] = 0;
                            exprBuf[stackTop + 3] = pos;
                            return pos + 2;
                        }
                    }
                } else if (resultType == 'F') {
                    switch (opCode) {
                        case '%':
                            buffer[pos++] = 114;
                            break;
                        case '*':
                            buffer[pos++] = 106;
                            break;
                        case '+':
                            buffer[pos++] = 98;
                            break;
                        case '-':
                            buffer[pos++] = 102;
                            break;
                        case '/':
                            buffer[pos++] = 110;
                            break;
                        default: {
                            buffer[pos++] = -107; // fcmpl
                            int cmp = opCode == 'T' ? -103
                                    : opCode == 'U' ? -102
                                    : opCode == '>' ? -99 : opCode == '<' ? -101 : opCode == 'R' ? -100 : opCode == 'S' ? -98 : 0;
                            buffer[pos++] = (byte) cmp;
                            cmpCode = cmp;
                            if (cmpCode == 0) {
                                break;
                            }
                            exprBuf[stackTop] = 0x00040000 | 'Z';
                            exprBuf[stackTop + 1] = -1;
                            exprBuf[stackTop + 2] = 0;
                            exprBuf[stackTop + 3] = pos;
                            return pos + 2;
                        }
                    }
                } else if (resultType == 'J') {
                    switch (opCode) {
                        case '%':
                            buffer[pos++] = 113;
                            break;
                        case '&':
                            buffer[pos++] = 127;
                            break;
                        case '*':
                            buffer[pos++] = 105;
                            break;
                        case '+':
                            buffer[pos++] = 97;
                            break;
                        case '-':
                            buffer[pos++] = 101;
                            break;
                        case '/':
                            buffer[pos++] = 109;
                            break;
                        case 'O':
                            buffer[pos++] = 123;
                            break;
                        case 'P':
                            buffer[pos++] = 121;
                            break;
                        case 'Q':
                            buffer[pos++] = 125;
                            break;
                        case '^':
                            buffer[pos++] = -125;
                            break;
                        case '|':
                            buffer[pos++] = -127;
                            break;
                        default: {
                            buffer[pos++] = -108; // lcmp
                            int cmp = opCode == 'T' ? -103
                                    : opCode == 'U' ? -102
                                    : opCode == '>' ? -99 : opCode == '<' ? -101 : opCode == 'R' ? -100 : opCode == 'S' ? -98 : 0;
                            buffer[pos++] = (byte) cmp;
                            cmpCode = cmp;
                            if (cmpCode == 0) {
                                break;
                            }
                            exprBuf[stackTop] = 0x00040000 | 'Z';
                            exprBuf[stackTop + 1] = -1;
                            exprBuf[stackTop + 2] = 0;
                            exprBuf[stackTop + 3] = pos;
                            return pos + 2;
                        }
                    }
                } else {
                    // Byte, short, char and int share the int opcodes; boolean allows only bitwise
                    // and comparison operators.
                    if (resultType != 'I' && resultType != 'S' && resultType != 'C' && resultType != 'B'
                        && (resultType != 'Z' || opCode == '+' || opCode == '-' || opCode == '*' || opCode == '/'
                            || opCode == '%' || opCode == 'O' || opCode == 'P' || opCode == 'Q')) {
                        new Exception("Type mismatch: " + (char) leftType + ", " + leftValue + ", " + leftDims + " <=" + (char) opCode + "(" + opCode + ")=> " + (char) rightType + ", " + rightValue + ", " + rightDims + ", at line: " + lx.nl).printStackTrace();
                        return pos;
                    }
                    switch (opCode) {
                        case '%':
                            buffer[pos++] = 112;
                            break;
                        case '&':
                            buffer[pos++] = 126;
                            break;
                        case '*':
                            buffer[pos++] = 104;
                            break;
                        case '+':
                            buffer[pos++] = 96;
                            break;
                        case '-':
                            buffer[pos++] = 100;
                            break;
                        case '/':
                            buffer[pos++] = 108;
                            break;
                        case 'O':
                            buffer[pos++] = 122;
                            break;
                        case 'P':
                            buffer[pos++] = 120;
                            break;
                        case 'Q':
                            buffer[pos++] = 124;
                            break;
                        case '^':
                            buffer[pos++] = -126;
                            break;
                        case '|':
                            buffer[pos++] = -128;
                            break;
                        default:
                            if (conv2boolean) {
                                if (constOp) {
                                    // constant on the left: the comparison is mirrored
                                    int cmp = opCode == 'T' ? -103
                                            : opCode == 'U' ? -102
                                            : opCode == '>' ? -101 : opCode == '<' ? -99 : opCode == 'R' ? -98 : opCode == 'S' ? -100 : 0;
                                    buffer[pos++] = (byte) cmp;
                                    cmpCode = cmp;
                                } else {
                                    int cmp = opCode == 'T' ? -103
                                            : opCode == 'U' ? -102
                                            : opCode == '>' ? -99 : opCode == '<' ? -101 : opCode == 'R' ? -100 : opCode == 'S' ? -98 : 0;
                                    buffer[pos++] = (byte) cmp;
                                    cmpCode = cmp;
                                }
                            } else {
                                // Both ints are on the stack here, so the two-operand
                                // if_icmp<cond> forms are used.
                                int cmp = opCode == 'T' ? -97
                                        : opCode == 'U' ? -96
                                        : opCode == '>' ? -93 : opCode == '<' ? -95 : opCode == 'R' ? -94 : opCode == 'S' ? -92 : 0;
                                buffer[pos++] = (byte) cmp;
                                cmpCode = cmp;
                            }
                            if (cmpCode == 0) {
                                break;
                            }
                            exprBuf[stackTop] = 0x00040000 | 'Z';
                            exprBuf[stackTop + 1] = -1;
                            exprBuf[stackTop + 2] = 0;
                            exprBuf[stackTop + 3] = pos;
                            return pos + 2;
                    }
                }
                if (cmpCode == 0) {
                    new Exception("illegal operator: " + (char) leftType + ", " + leftValue + ", " + leftDims + " <='" + (char) opCode + "'(" + opCode + ")=> " + (char) rightType + ", " + rightValue + ", " + rightDims + ", at line: " + lx.nl).printStackTrace();
                }
            }
            // shifts keep the type of the left operand
            exprBuf[stackTop] = 0x00040000 | (opCode != 'O' && opCode != 'P' && opCode != 'Q' ? resultType : leftType);
            return pos;
        }
        System.err.println("wrong type operand on operator");
        return pos;
    }

    /**
     * Appends a four-int record at used: three ints from entry[sp..sp+2], then data. A null entry
     * writes -1 first and data fourth, leaving the middle two as they were. The array grows by 40
     * when used reaches its length; the caller keeps track of used.
     */
    int[] appendEntry(int[] slots, int used, int[] entry, int sp, int data) {
        if (used == slots.length) {
            int[] newSlots = new int[slots.length + 40];
            System.arraycopy(slots, 0, newSlots, 0, used);
            slots = newSlots;
        }
        if (entry != null) {
            slots[used++] = entry[sp++];
            slots[used++] = entry[sp++];
            slots[used++] = entry[sp];
            slots[used] = data;
        } else {
            slots[used] = -1;
            slots[used + 3] = data;
        }
        return slots;
    }

    //添加实时编译"name"的javaType, 并且返回相对CP的索引值.
    int resolveType(int[] typeInfo, int sp, byte[] name, boolean produceClass, lexer lexer, classmanager classManager) {
        int jc_index;
        // Token 336 entries already carry their hash at sp + 3. Other names get '.' turned into
        // '/' in the name buffer itself, and their hash is the sum of the unsigned bytes, e.g.
        // "a.b" gives 97 + 47 + 98 = 242.
        if (typeInfo[sp] != 336) {
            int ixStart = typeInfo[sp + 1];
            int ixEnd = ixStart + typeInfo[sp + 2];
            int h = 0;
            byte[] chars = name;
            for (; ixStart < ixEnd; ixStart++) {
                byte b = chars[ixStart];
                if (b == '.') {
                    chars[ixStart] = '/';
                    b = '/';
                }
                h += b & 0xff;
            }
            typeInfo[sp + 3] = h;
            jc_index = produceClass ? classManager.findOrAddName(false, name, typeInfo[sp + 1], typeInfo[sp + 2], h)
                                     : classManager.resolveClassName(name, typeInfo, sp + 1);
        } else {
            jc_index = produceClass ? classManager.findOrAddName(true, name, typeInfo[sp + 1], typeInfo[sp + 2], typeInfo[sp + 3])
                                     : classManager.resolveQualifiedName(name, typeInfo, sp + 1);
        }
        // Only lookups report an unresolved type; with produceClass the index from findOrAddName
        // is returned as is.
        if (!produceClass && jc_index < 0) {
            lexer.printSegment("Unresolved type: ", name, typeInfo[sp + 1], typeInfo[sp + 2]);
            return -1;
        }
        return jc_index;
    }

    //添加"javaType"的descriptor.
    int buildDescriptor(int javaType, int classDesc, int dimension, classmanager classManager) {
        // One byte for each '[' plus the type char; a class adds its name and ';'.
        int len = dimension + 1;
        byte[] bArr = null;
        int nameLen = 0;
        if (javaType == 'L') {
            len += (nameLen = (bArr = classManager.classNames[classDesc]).length) + 1;
        }
        byte[] out;
        // emitBuffer is reused scratch space, grown with 50 bytes to spare, and each call
        // overwrites it.
        if (len > (out = emitBuffer).length) {
            out = emitBuffer = new byte[50 + len];
        }
        int offs;
        for (offs = 0; offs < dimension; offs++) {
            out[offs] = '[';
        }
        byte typeChar = (byte) javaType;
        out[offs++] = typeChar;
        // The hash adds up the descriptor bytes, with the class name part taken from classHashes,
        // e.g. "[[I" gives 73 + 2 * 91 = 255.
        int h = typeChar + dimension * '[';
        if (javaType == 'L') {
            System.arraycopy(bArr, 0, out, offs, nameLen);
            out[offs += nameLen] = ';';
            int withSemicolon = h + ';';
            offs++;
            h = withSemicolon + classManager.classHashes[classDesc];
        }
        return classManager.currentClass.addUtf8(out, 0, offs, h);
    }

    byte invertOpcode(int bci) {
        if (bci == -58) return -57;
        if (bci == -57) return -58;
        if (bci == -103) return -102;
        if (bci == -102) return -103;

        if (bci == -101) return -100;
        if (bci == -100) return -101;
        if (bci == -99) return -98;
        if (bci == -98) return -99;

        if (bci == -97) return -96;
        if (bci == -96) return -97;
        if (bci == -95) return -94;
        if (bci == -94) return -95;

        if (bci == -93) return -92;
        if (bci == -91) return -90;
        if (bci == -90) return -91;
        return -93;
    }

    int emitCast(int[] exprBuf, int stackTop, int pc, int noFailCast, classmanager classManager,
                 byte[] jcCodeBuffer, byte[] buffer, int pos) {

        int classIndex = -1;
        int typeTok;

        // The cast type is a qualified name (336), a simple name (337), or an already resolved
        // class ('L' with its index at +1).
        if ((typeTok = exprBuf[stackTop] & 0xffff) == 336) {
            classIndex = classManager.resolveQualifiedName(jcCodeBuffer, exprBuf, stackTop + 1);
        } else if (typeTok == 337) {
            classIndex = classManager.resolveClassName(jcCodeBuffer, exprBuf, stackTop + 1);
        } else {
            if (typeTok != 'L') {
                System.err.println(": invalid cast expression at ");
                return pos;
            }
            classIndex = exprBuf[stackTop + 1];
        }
        if (classIndex < 0) {
            return pos;
        }
        Object resolved = classManager.cs[classIndex];
        cit q;
        if (!(resolved instanceof cit)) {
            q = classManager.loadClass(classIndex);
        } else {
            q = (cit) resolved;
        }
        int classRef = q.classRef;
        // A classRef of zero or below means the class is not yet in the constant pool, and its
        // negation indexes classNames. The Utf8 (tag 1) and Class (tag 7) entries are added, and
        // the Class index is cached for later casts.
        if (classRef <= 0) {
            // add the class name and class entry to the constant pool once
            int nameIndex;
            byte[] b = classManager.classNames[nameIndex = -classRef];
            int nl = classManager.currentClass.addConstant(1, b, 0, b.length, classManager.classHashes[nameIndex]);
            classRef = q.classRef = classManager.currentClass.addConstant(7, null, 0, nl, 0);
        }
        buffer[pos++] = (byte) -64; // checkcast
        // checkcast takes a 16-bit constant pool index, high byte first.
        buffer[pos++] = (byte) (classRef >> 8);
        buffer[pos++] = (byte) classRef;
        // The cast result overwrites the entry four ints below, typed 'L', with the class index
        // and pc.
        stackTop -= 4;
        exprBuf[stackTop] = 0x00040000 | 'L';
        exprBuf[stackTop + 1] = classIndex;
        exprBuf[stackTop + 2] = pc;
        return pos;
    }



	/**
	 * Parses from lx and appends code to source from ad. Returns the end offset when the input is
	 * accepted. Returns 0 when error recovery pops every state or meets end of input, and -1 after
	 * a semantic error. When f or sf is set, op selects the field being initialized. op also
	 * indexes methodTable, which has 17 ints per method.
	 */
	int compileBody(boolean flag, classmanager cm, lexer lx, boolean ir,
			boolean sf, boolean f, int op, boolean sl,
			byte[] source, int ad, localvartable lvt, int maxLocals)
			{
		int superClass = -1;
		int modifiers = 0;
		int ch0 = 0;
		int ch1 = 0;
		int ch2 = 0;
		int ch3 = 0;
		int[] interfaces = new int[10];
		int interfaceCount = 0;
		byte[] ib = lx.source;
		byte[][] names = new byte[1][];
		int localIndex = 0;
		int[] obuf = new int[10];
		int[][] caseTables = branchStacks;
		int[] caseTable = null;
		int switchDepth = 0;
		int dupFlag = 0;
		ibl slots1 = bytecodeState;
		ibl slots2 = codeState;
		ibl slots3 = branchRefs;
		int arrayDepth = 0;
		int elementCount = 0;
		byte[] map = charMap;
		this.lx = lx;
		int fieldType = 0;
		int fieldSubType = -1;
		int typeDims = 0;
		int nameDims = 0;
		int methodSeen = 0;
		int blockTop = -1;
		int pushback = -1;
		int typeBaseRef = 0;
		int consume = 0;
		int consumed = 0;
		int sourceOffset = 0;
		int targetDims = 0;
		int sourceLength = 0;
		int fieldBase = 0;
		le local = null;
		int[] fields = null;
		aclass cls = cm.currentClass;
		if (op >= 0)
			fields = cls.fieldTable;
		boolean initial = f || sf;
		if (initial) {
			fields = cls.fieldTable;
			fieldBase = op * 13;
			fieldType = fields[fieldBase + 4];
			fieldSubType = fields[fieldBase + 5];
			targetDims = fields[fieldBase + 6];
		}

		int[] ag = this.ag;
		int agTop = 0;
		int sp = 0;
		int[] tk = lx.token;
		int reserved = 0;
		int frameBase = -1;
		int frameSp = -1;
		int frameResult = 0;
		int retval = 0;
		int errorState = 0;
		int lookAhead = -1;
		int capacity = 512;
		int[] stateStack = new int[512];
		int[] valueStack = new int[(capacity + 1) * 4];
		int sp1 = frameBase;
		int top = frameSp;
		int result = frameResult;
		loop: for (;;) {
			// When top reaches capacity both stacks double and their contents are copied, so every
			// record keeps its index.
			if (++top >= capacity) {
				int stackTop = top;
				int frameBaseSaved = sp1;
				int isp = sp;
				capacity *= 2;
				int[] tempStack = new int[capacity + 1];
				int[] tempVal = new int[(capacity + 1) * 4];
				System.arraycopy(stateStack, 0, tempStack, 0, stateStack.length);
				stateStack = tempStack;
				System.arraycopy(valueStack, 0, tempVal, 0, valueStack.length);
				valueStack = tempVal;
				top = stackTop;
				sp1 = frameBaseSaved;
				sp = isp;
			}
			stateStack[top] = result;
			// Each pushed state owns the 4-int record at sp1 * 4. Word 0 is a type word with the
			// base type in the low 16 bits and a kind in the bits above; the meaning of the other
			// three words depends on the kind.
			int valueStackStart = (++sp1) * 4;
			valueStack[valueStackStart] = ch0;
			valueStack[valueStackStart + 1] = ch1;
			valueStack[valueStackStart + 2] = ch2;
			valueStack[valueStackStart + 3] = ch3;
			for (;;) {
				int shiftBase;
				// A base above -10000000 means the state has shift entries. The entry at base +
				// token counts only if it lies inside the 1583-entry table and checkTable confirms
				// the token.
				if ((shiftBase = gotoTable[result]) > -10000000) {
					boolean needToken = lookAhead < 0;
					// The lexer's negative result is treated as token 0, end of input.
					if (lookAhead < 0 && (lookAhead = lx.getToken()) < 0)
						lookAhead = 0;
					int j;
					int k;
					if ((j = shiftBase + lookAhead) >= 0 && j < 1583
							&& checkTable[k = actionValues[j]] == lookAhead) {
						// shift the look-ahead token
						// the record of 'while' (306) gets the code position, where the condition
						// of a do/while starts; those of 'try' (303) and 'finally' (274) where
						// their blocks start, and 'try' no end yet and no jumps (case 80)
						ch1 = lookAhead == 306 || lookAhead == 303 || lookAhead == 274 ? ad : tk[1];
						ch2 = lookAhead == 303 ? -1 : tk[2];
						ch3 = lookAhead == 303 ? -1 : tk[3];
						lookAhead = -1;
						ch0 = tk[0];
						result = k;
						if (errorState > 0)
							errorState--;
						break;
					}
				}
				int r;
				// -2 means the state's actions are listed in actionIndex: a (-1, state) header,
				// then (token, action) pairs, ended by a negative token that carries the default
				// action. A negative action accepts the input.
				if ((r = defaultActionTable[result]) == -2) {
					boolean needToken = lookAhead < 0;
					if (lookAhead < 0 && (lookAhead = lx.getToken()) < 0)
						lookAhead = 0;
					int p;
					for (p = 0; actionIndex[p] != -1 || actionIndex[p + 1] != result; p += 2) {
					}
					do {
						p += 2;
					} while (actionIndex[p] >= 0 && actionIndex[p] != lookAhead);
					if ((r = actionIndex[p + 1]) < 0) {
						return ad;
					}
				}
				recovery: {
					if (r == 0) {
						switch (errorState) {
						case 0:
							System.out.println(lx.name + ": syntax error at line "
									+ lx.nl);
							if (errorState != 0) {
								sp1 = frameBase;
								top = frameSp;
								int restored = frameResult;
							}
							errorCount++;
							break;
						case 1:
						case 2:
							break;
						case 3:
							if (lookAhead == 0)
								return 0;
							lookAhead = -1;
							continue;
						default:
							break recovery;
						}
						// After an error, three tokens must shift before another message is
						// printed. States 1 and 2 stay silent. In state 3 the look-ahead is
						// discarded until one shifts, and end of input returns 0.
						errorState = 3;
						// pop states until one can shift the error token
						while (top >= 0) {
							// Token 256 is the error token. States and their records are popped
							// until one can shift it.
							int j = gotoTable[stateStack[top]] + 256;
							if (j >= 0 && j < 1583 && checkTable[actionValues[j]] == 256) {
								result = actionValues[j];
								continue loop;
							}
							if (flag)
								System.out.println("Error recovery pops state "
										+ stateStack[top] + " uncovers state "
										+ stateStack[top - 1]);
							top--;
							sp1--;
						}
						return 0;
					}
				}
				// From here sp indexes the last right-hand symbol. For a rule of n symbols, symbol
				// i sits at (sp - n + i) * 4, so valueStack[sp * 4] is the last symbol and (sp -
				// 1) * 4 the one before it.
				sp = sp1;
				int ruleLength = lengthTable[r];
				// ruleLength is twice the pop count plus 1 when the rule has an action. Example: 7
				// pops 3 symbols and runs the switch below; 6 pops 3 and skips it.
				if ((ruleLength & 1) == 0) {
					// reduction without a semantic action
					int popCount = ruleLength >> 1;
					sp1 -= popCount;
					int vp = (sp1 + 1) * 4;
					ch0 = valueStack[vp++];
					ch1 = valueStack[vp++];
					ch2 = valueStack[vp++];
					ch3 = valueStack[vp];
					int lhs;
					// The goto entry at flagsTable[lhs] + state + 1 counts only when checkTable
					// holds -lhs there. Otherwise the default goto for lhs is at
					// actionValues[flagsTable[lhs]].
					int gotoIndex = flagsTable[lhs = indexTable[r]] + stateStack[top -= popCount] + 1;
					if (gotoIndex < 1583 && checkTable[result = actionValues[gotoIndex]] == -lhs)
						break;
					result = actionValues[flagsTable[lhs]];
					break;
				}
				int popCount = ruleLength >> 1;
				int newSp = sp1 - popCount;
				// By default the left-hand value is the first right-hand record. An action sets
				// valueSlot to another record to pass that one instead, or to -1 so that ch0..ch3
				// keep what they held.
				int valueSlot = (newSp + 1) * 4;
				int lhs;
				int stkp;
				int goState;
				int gotoIndex = flagsTable[lhs = indexTable[r]] + stateStack[stkp = top - popCount] + 1;
				if (gotoIndex >= 1583 || checkTable[goState = actionValues[gotoIndex]] != -lhs)
					goState = actionValues[flagsTable[lhs]];
				// The position after the reduction is only recorded here and applied after the
				// action, so every action can still reach the popped symbols through sp.
				frameResult = goState;
				frameSp = stkp;
				frameBase = newSp;
				switch (r) {
				case 2:
					valueStack[sp * 4] |= 0x50000;
					break;

				case 4:
					if ((fieldSubType = resolveType(valueStack, sp * 4, ib, ir, lx, cm)) < 0)
						return -1;
					fieldType = 76;
					typeDims = 0;
					break;

				case 6:
					fieldType = valueStack[sp * 4];
					fieldSubType = -1;
					nameDims = 0;
					typeDims = 0;
					break;

				case 9:
					if (interfaceCount == interfaces.length) {
						int[] grown = new int[interfaceCount + 10];
						System.arraycopy(interfaces, 0, grown, 0, interfaceCount);
						interfaces = grown;
					}
					interfaces[interfaceCount++] = resolveType(valueStack, sp * 4, ib, ir, lx, cm);
					break;

				case 10:
					typeDims = 1;
					break;

				case 11:
					if ((fieldSubType = resolveType(valueStack, (sp - 2) * 4, ib, ir, lx, cm)) < 0)
						return -1;
					typeDims = 1;
					fieldType = 76;
					break;

				case 12:
					typeDims++;
					break;

				case 13:
					// Only token type 336 is accepted as a simple name; anything else raises an
					// Error that quotes the source text.
					if (valueStack[sp * 4] != 336)
						throw new Error(
								lx.name
										+ ": Syntax error, simple name is required at line "
										+ lx.nl
										+ " in the place of '"
										+ new String(ib,
												valueStack[sp * 4 + 1],
												valueStack[sp * 4 + 2]) + '\'');
					break;

				case 20:
					// An expression here is accepted only while compiling a field initializer.
					if (!sf && !f) {
						System.err.println(lx.name + ": "
								+ lx.nl
								+ ": Syntax error.  Expression misplaced.");
						return -1;
					}
					break;

				case 21:
					// The object reference goes first so the putfield emitted by case 68 finds it
					// below the value.
					if (f)
						source[ad++] = 42; // aload_0
					elementCount = 0;
					arrayDepth = 0;
					valueSlot = -1;
					break;

				case 26:
					cm.normalizeName(valueStack, (sp - 1) * 4 + 1, ib);
					break;

				case 29:
					cm.addClassName(ib, valueStack[(sp - 1) * 4 + 1],
							valueStack[(sp - 1) * 4 + 2]);
					break;

				case 30:
					cm.addNameEntry(ib, valueStack[(sp - 1) * 4 + 1],
							valueStack[(sp - 1) * 4 + 2]);
					break;

				case 36:
					modifiers |= valueStack[sp * 4];
					break;

				case 38:
					cm.addClassEntry(ib, modifiers | 0x20, 264, valueStack,
							(sp - 2) * 4 + 1, superClass, interfaces, interfaceCount);
					interfaceCount = 0;
					modifiers = 0;
					cls = cm.currentClass;
					superClass = -1;
					break;

				case 42:
					superClass = resolveType(valueStack, sp * 4, ib, ir, lx, cm);
					break;

				case 56:
					modifiers = 0;
					break;

				case 60:
					// Fields are added only when ir is set and no method header has been seen in
					// this declaration.
					if (ir && methodSeen == 0) {
						cm.currentClass.addField(modifiers, fieldType, fieldSubType,
								nameDims + typeDims, valueStack, sp * 4 + 1, null, 0);
						typeDims = 0;
					}
					nameDims = 0;
					break;

				case 61:
					if (ir) { // one more field of the same declaration
						cm.currentClass.addField(modifiers, fieldType, fieldSubType,
								nameDims + typeDims, valueStack, (sp - 2) * 4 + 1,
								valueStack, (sp - 1) * 4);
						typeDims = 0;
					}
					nameDims = 0;
					break;

				case 62:
					elementCount = 0;
					arrayDepth = 0;
					valueSlot = (sp - 1) * 4;
					break;

				case 63:
					// With ir set, the record one past the last symbol is handed to
					// lx.skipExpression and becomes the left-hand value.
					if (ir) {
						int slot = (sp + 1) * 4;
						lx.skipExpression(valueStack, slot);
						valueSlot = slot;
						break;
					}
					valueSlot = -1;
					break;

				case 64:
					if (!ir) {
						int slot = sp * 4;
						local = lvt.put(ib, valueStack[slot + 1], valueStack[slot + 2],
								valueStack[slot + 3], fieldType, fieldSubType,
								typeDims + nameDims, maxLocals);
						maxLocals++;
						// long and double take two local slots
						if (nameDims + typeDims == 0
								&& (fieldType == 68 || fieldType == 74))
							maxLocals++;
						valueSlot = -1;
					}
					break;

				case 65:
					nameDims = 0;
					break;

				case 66:
					nameDims++;
					break;

				case 67:
					if (!ir) {
						System.out.println(lx.name + ": Syntax error at "
								+ lx.nl + ", initializer required.");
						return -1;
					}
					valueSlot = -1;
					break;

				case 68: {
					// assignment of an initializer to a field or a local variable
					int slot = sp * 4;
					ad = valueOf(valueStack, slot, cm, source, ad, agTop);
					int valueType = valueStack[slot++];
					int kind = valueType & 0xfff0000;
					int baseType = valueType & 0xffff;
					int valueSub = valueStack[slot++];
					int valueDims = valueStack[slot];
					int staticFlag = -1;
					if (initial) {
						fields = cls.fieldTable;
						fieldBase = op * 13;
						fieldType = fields[fieldBase + 4];
						fieldSubType = fields[fieldBase + 5];
						targetDims = fields[fieldBase + 6];
						// Access bit 8 is ACC_STATIC; mt receives 0 for a static field and -1
						// otherwise.
						staticFlag = (fields[fieldBase] & 8) == 0 ? -1 : 0;
					} else {
						fieldType = local.type;
						fieldSubType = local.subType;
						targetDims = local.dims;
					}
					boolean constant = kind == 327680;
					// an array initializer (851968) already has the declared type
					int conversion = kind == 851968 ? 0 : cm.mt(true, false, constant, baseType, valueSub,
							valueDims, fieldType, fieldSubType, targetDims, staticFlag);
					if (conversion != -1) {
						if (constant) {
							// A field's constant initializer with no conversion emits nothing
							// here.
							if (initial && conversion == 0)
								break;
							// When sf is set, a constant that needs a conversion gets no code. The
							// field entry stores 1 in word 7 and the conversion in word 8, and
							// cls.ac is set.
							if (sf && conversion != 0) {
								System.out.println("got ini");
								fields[fieldBase + 7] = 1;
								fields[fieldBase + 8] = conversion;
								cls.ac = true;
								break;
							}
						}
						// cm.mt gives -1 when the value cannot be converted, 0 when no code is
						// needed, and otherwise opcodes packed one per byte, with the highest
						// non-zero byte written first. Example: 0x8D85 gives byteCount 2,
						// source[ad] = 0x8D and source[ad + 1] = 0x85.
						if (conversion != 0) {
							// conversion opcodes are packed one per byte
							int remaining = conversion;
							int byteCount = 0;
							while (remaining != 0) {
								remaining >>>= 8;
								byteCount++;
							}
							int pos = ad + byteCount;
							do {
								pos--;
								source[pos] = (byte) conversion;
							} while ((conversion >>>= 8) != 0);
							ad += byteCount;
						}
						if (initial) {
							// putfield needs the object reference that case 21 pushed below the
							// value. The field reference is resolved once and cached in
							// cls.fr[op].
							source[ad++] = (byte) (sf ? 179 : 181); // putstatic / putfield
							int ref;
							if ((ref = cls.fr[op]) == 0)
								ref = cls.resolveConstant(cm, ib, op, false);
							source[ad++] = (byte) (ref >> 8);
							source[ad++] = (byte) ref;
							break;
						}
						int storeOp = local.loadStore;
						int index;
						// For slots 0..3 the store opcode is emitted with no index byte. Above 255
						// the wide prefix precedes a two-byte index.
						if ((index = local.slot) < 4) {
							source[ad++] = (byte) storeOp;
							break;
						}
						boolean wide = index > 255;
						if (wide)
							source[ad++] = (byte) 196; // wide
						source[ad++] = (byte) storeOp;
						if (wide)
							source[ad++] = (byte) (index >> 8);
						source[ad++] = (byte) index;
						break;
					}
					System.err.println("error at intialization");
					break;
				}

				case 69:
					// Each element is converted to the element type (the declared dimensions less
					// arrayDepth), stored with the typed array-store opcode or aastore, then the
					// array is duplicated for the next element.
					if (arrayDepth > 0) {
						int slot = sp * 4;
						int valueType = valueStack[slot];
						// the declared type, as case 68 takes it: expressions reuse fieldType
						fieldType = initial ? fields[fieldBase + 4] : local.type;
						fieldSubType = initial ? fields[fieldBase + 5] : local.subType;
						int dims = (initial ? fields[fieldBase + 6] : local.dims) - arrayDepth;
						int conversion = cm.mt(true, false,
								(valueType & 0xff0000) == 327680,
								valueType & 0xffff, valueStack[slot + 1],
								valueStack[slot + 2], fieldType, fieldSubType,
								dims, -1);
						if (conversion != 0) {
							int remaining = conversion;
							int byteCount = 0;
							while (remaining != 0) {
								remaining >>>= 8;
								byteCount++;
							}
							int pos = ad + byteCount;
							do {
								pos--;
								source[pos] = (byte) conversion;
							} while ((conversion >>>= 8) != 0);
							ad += byteCount;
						}
						if (dims == 0 && fieldType != 76) {
							source[ad++] = (byte) (fieldType != 66 && fieldType != 90
									? fieldType == 73 ? 79
									: fieldType == 67 ? 85
									: fieldType == 83 ? 86
									: fieldType == 74 ? 80
									: fieldType == 70 ? 81 : 82
									: 84);
						} else
							source[ad++] = 83; // aastore
						ad = nextElement(++elementCount, source, ad);
					}
					break;

				case 71:
					if (!sl)
						cm.currentClass.endMethod();
					break;

				case 72:
					modifiers = 0;
					break;

				case 74:
					methodSeen = 0;
					nameDims = 0;
					break;

				case 75:
					nameDims++;
					break;

				case 76:
					cm.currentClass.addMethod(false, modifiers, fieldType,
							fieldSubType, typeDims, valueStack, (sp - 1) * 4 + 1,
							null);
					methodSeen = 1;
					break;

				case 80:
					if (!ir) {
						// a catch parameter: the try block, or the handler before, ends with a
						// jump past the handlers, and this handler stores the exception in it.
						// t is the record of 'try', after the first catch that of the try block.
						int t = (sp - 5) * 4;
						if (valueStack[t + 2] < 0)
							valueStack[t + 2] = ad;
						source[ad++] = (byte) 167; // goto
						int entry = slots1.findFreeSlot();
						int[] jumps = slots1.slots;
						jumps[entry] = 2;
						jumps[entry + 1] = ad;
						jumps[entry + 2] = valueStack[t + 3];
						valueStack[t + 3] = entry;
						ad += 2;
						cls.addHandler(cm, valueStack[t + 1], valueStack[t + 2], ad, fieldSubType);
						lvt.reserveSlot();
						lvt.put(ib, valueStack[sp * 4 + 1], valueStack[sp * 4 + 2], valueStack[sp * 4 + 3],
								fieldType, fieldSubType, typeDims + nameDims, maxLocals);
						if (maxLocals < 4)
							source[ad++] = (byte) (75 + maxLocals); // astore_n
						else {
							source[ad++] = 58; // astore
							source[ad++] = (byte) maxLocals;
						}
						maxLocals++;
						// the next catch finds them in the try block's record, one up
						System.arraycopy(valueStack, t, valueStack, t + 4, 4);
					} else
						cm.currentClass.addMemberRef(fieldType, fieldSubType,
								typeDims + nameDims, valueStack, sp * 4 + 1);
					typeDims = 0;
					nameDims = 0;
					valueSlot = -1;
					break;

				case 83: {
					int slot = sp * 4;
					cm.currentClass.addExceptionIndex(cm.findOrAddName(
							valueStack[slot] == 336, ib, valueStack[slot + 1],
							valueStack[slot + 2], valueStack[slot + 3]));
					break;
				}

				case 84: {
					int slot = sp * 4;
					cm.currentClass.addExceptionIndex(cm.findOrAddName(
							valueStack[slot] == 336, ib, valueStack[slot + 1],
							valueStack[slot + 2], valueStack[slot + 3]));
					break;
				}

				case 88:
					modifiers = 0;
					break;

				case 89:
					modifiers = 0;
					break;

				case 92:
					cm.currentClass.addMethod(true, modifiers, -1, -1, -1,
							valueStack, (sp - 3) * 4 + 1, ib);
					methodSeen = 0;
					break;

				case 93:
					methodSeen = 1;
					break;

				case 94:
					if (!sl)
						cm.currentClass.endMethod();
					break;

				case 97:
					cls.methodTable[op * 17 + 2] = ad;
					break;

				case 98:
					cls.methodTable[op * 17 + 2] = ad;
					break;

				case 100:
					cm.addClassEntry(ib, modifiers | 0x20, 283, valueStack,
							(sp - 1) * 4 + 1, superClass, interfaces, interfaceCount);
					modifiers = 0;
					interfaceCount = 0;
					break;

				case 111: {
					// replace the reserved array length with the counted elements, dropping the dup
					// and index left for one more
					ad -= elementCount < 6 ? 2 : 4;
					int slot = (sp - 2) * 4;
					int pos = valueStack[slot + 1];
					if (elementCount < 6) {
						source[pos] = (byte) (3 + elementCount); // iconst_n
						System.arraycopy(source, pos + 2, source, pos + 1, ad - pos);
						ad--;
					} else if (elementCount < 256) {
						source[pos++] = 16; // bipush
						source[pos] = (byte) elementCount;
					} else {
						int index = cls.addConstant(3, null, 0, elementCount, 0);
						if (index < 256) {
							source[pos++] = 18; // ldc
						} else {
							source[pos++] = 19; // ldc_w
							source[pos++] = (byte) (index >> 8);
							System.arraycopy(source, pos, source, pos + 1, ad - pos);
							ad++;
						}
						source[pos] = (byte) index;
					}
					// A nested initializer is stored as an element of the outer one, whose count
					// resumes plus one for it. The outermost one is marked 851968 (0xD0000) so case
					// 68 converts nothing for it.
					if (--arrayDepth > 0) {
						source[ad++] = 83; // aastore
						ad = nextElement(elementCount = valueStack[slot] + 1, source, ad);
						break;
					}
					valueStack[slot] = 851968;
					break;
				}

				case 112: {
					int slot = (sp - 1) * 4;
					int pos = valueStack[slot + 1];
					// Empty braces: the length becomes iconst_0 and everything after it moves down
					// one byte; the dup and index after the new array go.
					source[pos++] = 3; // iconst_0
					ad -= 3;
					for (; pos < ad; pos++)
						source[pos] = source[pos + 1];
					arrayDepth--;
					if (arrayDepth > 0) {
						source[ad++] = 83; // aastore
						ad = nextElement(elementCount = valueStack[slot] + 1, source, ad);
						break;
					}
					valueStack[slot] = 851968;
					break;
				}

				// Array initializer start. Two bytes at ad are reserved for the length, and the
				// position is kept in valueStack[slot + 1]. Then the array is created and
				// duplicated, and the outer elementCount is saved in valueStack[slot] for case
				// 111.
				case 115: {
					int slot = sp * 4;
					valueStack[slot + 1] = ad;
					ad += 2;
					fieldType = initial ? fields[fieldBase + 4] : local.type;
					fieldSubType = initial ? fields[fieldBase + 5] : local.subType;
					int dims = (initial ? fields[fieldBase + 6] : local.dims) - arrayDepth++;
					if (dims == 1 && fieldType != 76) {
						source[ad++] = (byte) 188; // newarray
						source[ad++] = (byte) (fieldType == 90 ? 4
								: fieldType == 67 ? 5
								: fieldType == 70 ? 6
								: fieldType == 68 ? 7
								: fieldType == 66 ? 8
								: fieldType == 83 ? 9
								: fieldType == 73 ? 10 : 11);
					} else if (dims == 1) {
						ad = emitLoadConstant(cm, cls, source, ad, 76, fieldSubType, 1, 0); // anewarray
					} else {
						source[ad++] = (byte) 189; // anewarray
						int classRef = buildDescriptor(fieldType, fieldSubType, dims - 1, cm);
						source[ad++] = (byte) (classRef >> 8);
						source[ad++] = (byte) classRef;
					}
					valueStack[slot] = elementCount;
					ad = nextElement(0, source, ad);
					elementCount = 0;
					break;
				}

				case 121:
					lvt.reserveSlot();
					break;

				case 122:
					maxLocals -= lvt.releaseScope();
					break;

				case 123:
					if (ir) {
						int slot = (sp + 1) * 4;
						lx.skipBlock(valueStack, slot);
						cm.currentClass.setNameAndType(valueStack, slot);
					}
					valueSlot = -1;
					break;

				case 124:
					source[ad++] = (byte) 177; // return
					break;

				case 125:
					// The closing return is added only when the last statement is not already
					// marked 1441792 by a return or throw.
					if (valueStack[sp * 4] != 1441792)
						source[ad++] = (byte) 177; // return
					break;

				case 127:
					valueSlot = sp * 4;
					break;

				case 159:
				case 160: {
					int packed = valueStack[sp * 4 + 3];
					int kept = packed >> 8;
					int removed = packed & 0xff;
					// packed is kept << 8 | removed; the last kept bytes slide back over removed
					// bytes. Example: 0x0305 moves the last 3 bytes down by 5.
					System.arraycopy(source, ad - kept, source, ad - removed - kept, kept);
					ad -= removed;
					break;
				}

				case 161: {
					// ag holds 5-int records. Records are popped down through the first one whose
					// leading int is not positive.
					do {
						agTop -= 5;
					} while (ag[agTop] > 0);
					int slot = sp * 4;
					int type = valueStack[slot];
					// discard an unused return value
					if ((type & 0xff0000) == 524288) {
						// Only kind 0x80000 leaves a value. It is removed with pop, or with pop2
						// for a non-array long or double; void (86) leaves nothing.
						int baseType = type & 0xffff;
						if (baseType != 86)
							source[ad++] = (byte) ((baseType != 68 && baseType != 74)
									|| valueStack[slot + 2] != 0 ? 87 : 88);
					}
					break;
				}

				case 163:
					si(valueStack[(sp - 1) * 4 + 3], source, ad);
					break;

				case 164: {
					int pos;
					if ((pos = valueStack[(sp - 1) * 4 + 1]) > 0) {
						// Branch offsets count from the opcode, one byte before pos. Example: goto
						// at 10, offset bytes at 11, ad 20 gives 20 - 11 + 1 = 10.
						int offset = ad - pos + 1;
						source[pos] = (byte) (offset >> 8);
						source[pos + 1] = (byte) offset;
					}
					break;
				}

				case 165: {
					int pos;
					if ((pos = valueStack[(sp - 1) * 4 + 1]) > 0) {
						int offset = ad - pos + 1;
						source[pos] = (byte) (offset >> 8);
						source[pos + 1] = (byte) offset;
					}
					break;
				}

				case 166: {
					int kind = valueStack[(sp - 1) * 4];
					int jumpPos;
					// No goto around the else part is needed when the then part is marked 1376256
					// or 1441792 by cases 202 or 205 to 207. jumpPos -1 then makes cases 164 and
					// 165 skip patching.
					if (kind != 1376256 && kind != 1441792) {
						source[ad++] = (byte) 167; // goto
						jumpPos = ad;
						ad += 2;
					} else
						jumpPos = -1;
					int slot = (sp - 2) * 4;
					si(valueStack[slot + 3], source, ad);
					valueStack[slot + 1] = jumpPos;
					valueStack[slot] = kind;
					break;
				}

				// '?' of <expression> '?' <expression> ':' <expression> is an if as well
				case 303:
				case 167: {
					int slot = (sp - 1) * 4;
					int kind = valueStack[slot] & 0xff0000;
					// Kinds 0x20000, 0x30000, 0xE0000, 0x10000 and 0x80000 leave a plain value, so an
					// ifeq starts a jump list. Any other kind already carries a list in +3, which is
					// patched to ad with sense 2.
					if (kind != 131072 && kind != 196608 && kind != 917504 && kind != 65536 && kind != 524288) {
						patchJumpsTo(slots1.slots, valueStack[(sp - 1) * 4 + 3], 2, source, ad);
					} else {
						source[ad++] = (byte) 153; // ifeq
						int entry;
						valueStack[slot + 3] = entry = slots1.findFreeSlot();
						int[] jumps = slots1.slots;
						// Jump-list entries in slots1 are three ints: sense (1 or 2), position of
						// the two offset bytes, and the next entry or -1.
						jumps[entry++] = 2;
						jumps[entry++] = ad;
						jumps[entry] = -1;
						ad += 2;
					}
					valueSlot = slot;
					break;
				}

				case 168: {
					int[] blocks = slots2.slots;
					int start = valueStack[(sp - 1) * 4];
					// A table whose length word is -1 (case 172) discards all code from start.
					if (caseTable[0] == -1)
						ad = start;
					else {
						int end = ad;
						ad = emitSwitch(caseTable, source, start, ad, blocks[blockTop + 5]);
						// handlers in the body move with it, behind the table
						cls.moveHandlers(start, ad - end);
						// The body moved behind the switch, and with it the gotos listed in outer
						// blocks: a continue, a break with a label.
						int[] refs = slots3.slots;
						for (int b = blocks[blockTop + 6]; b >= 0; b = blocks[b + 6])
							for (int link = 4; link <= 5; link++)
								for (int ref = blocks[b + link]; ref >= 0; ref = refs[ref + 1])
									if (refs[ref] > start)
										refs[ref] += ad - end;
					}
					blockTop = slots2.slots[blockTop + 6];
					if (--switchDepth > 0)
						caseTable = caseTables[switchDepth - 1];
					else
						caseTable = null;
					valueSlot = sp * 4;
					break;
				}

				case 169:
					valueStack[sp * 4] = ad;
					break;

				case 170: {
					int entry = slots2.findFreeSlot();
					int[] blocks = slots2.slots;
					blocks[entry] = 5;
					blocks[entry + 4] = -1;
					blocks[entry + 5] = -1;
					blocks[entry + 6] = blockTop;
					blockTop = entry;
					int depth = switchDepth++;
					// Each nesting depth has one case table, reused across switches; entries start
					// at index 2.
					if ((caseTable = caseTables[depth]) == null)
						caseTable = caseTables[depth] = new int[40];
					caseTable[0] = 2;
					caseTable[1] = -1;
					valueStack[(sp - 2) * 4] = ad;
					break;
				}

				case 171:
					valueSlot = (sp - 1) * 4;
					break;

				case 172:
					caseTable[0] = -1;
					break;

				case 174: {
					int slot = sp * 4;
					if (valueStack[slot] != 1376256 && valueStack[(sp - 1) * 4] != 1441792)
						break;
					valueSlot = slot;
					break;
				}

				case 175:
					valueSlot = sp * 4;
					break;

				case 178: {
					int slot = (sp - 1) * 4;
					int type = valueStack[slot];
					fieldType = type & 0xff;
					if ((type & 0xff0000) == 327680 && fieldType != 70 && fieldType != 68
							&& fieldType != 74 && fieldType != 76) {
						int used = caseTable[0];
						// caseTable is [used length, default label, (value, label) pairs]. It
						// grows by 20 ints, and the grown array is stored back in caseTables so
						// later labels reach it. Only int-sized constants are accepted; others are
						// reported and skipped.
						if (used == caseTable.length) {
							int[] grown = new int[used + 20];
							System.arraycopy(caseTable, 0, grown, 0, used);
							int depth = switchDepth - 1;
							caseTable = grown;
							caseTables[depth] = grown;
						}
						caseTable[used++] = valueStack[slot + 2]; // value of the 'case'
						caseTable[used++] = ad; // jump label of the 'case'
						caseTable[0] = used;
						break;
					}
					System.out.println("constant int is required for 'case' at line: "
							+ lx.nl);
					break;
				}

				case 179:
					caseTable[1] = ad; // default label
					break;

				case 180: {
					int[] blocks = slots2.slots;
					int base = (sp - 3) * 4;
					ad = sw(valueStack[base], valueStack[base + 4], valueStack[base + 7],
							valueStack[base + 6], blockTop, source, ad);
					// the block record of case 184 keeps the buffer index and the enclosing block
					pendingCount = blocks[blockTop + 3];
					blockTop = blocks[blockTop + 6];
					break;
				}

				case 181: {
					int[] blocks = slots2.slots;
					int base = (sp - 3) * 4;
					ad = sw(valueStack[base], valueStack[base + 4], valueStack[base + 7],
							valueStack[base + 6], blockTop, source, ad);
					pendingCount = blocks[blockTop + 3];
					blockTop = blocks[blockTop + 6];
					break;
				}

				case 182: {
					int slot = sp * 4;
					int kind = valueStack[slot] & 0xff0000;
					int[] blocks = codeState.slots;
					if (kind != 327680) {
						if (kind == 131072 || kind == 196608 || kind == 917504 || kind == 65536 || kind == 524288) {
							source[ad++] = (byte) 153; // ifeq
							int entry;
							valueStack[slot + 3] = entry = slots1.findFreeSlot();
							int[] jumps = slots1.slots;
							jumps[entry++] = 2;
							jumps[entry++] = ad;
							jumps[entry] = -1;
							ad += 2;
							blocks = codeState.slots;
						}
						// move the generated code aside into a saved buffer
						int start = blocks[blockTop + 1];
						int saveLength = ad - start;
						int index = pendingCount++;
						byte[][] saved = byteArrays;
						if (index >= byteArrays.length) {
							saved = new byte[index + 10][];
							System.arraycopy(byteArrays, 0, saved, 0, index);
							byteArrays = saved;
						}
						byte[] buffer = saved[index];
						if (buffer == null || buffer.length < saveLength)
							saved[index] = buffer = new byte[saveLength];
						System.arraycopy(source, start, buffer, 0, saveLength);
						blocks[blockTop + 1] = saveLength;
						blocks[blockTop + 3] = index;
						ad = start;
						break;
					}
					// A constant condition moves no code: +1 becomes 0 and +3 takes the next free
					// buffer, for the update of a for.
					blocks[blockTop + 3] = pendingCount++;
					blocks[blockTop + 1] = 0;
					break;
				}

				case 184: {
					source[ad++] = (byte) 167; // goto
					ad += 2;
					int entry = slots2.findFreeSlot();
					int[] blocks = slots2.slots;
					// Block records in slots2: [0] kind (3 or 4 for a loop, 5 for a switch), [1]
					// code position, [4] and [5] goto-list heads filled by cases 204 and 202 (-1
					// when empty), [6] the enclosing blockTop, [7] the value stack index of the
					// loop's label. A label's ':' leaves the parser in state 212, or 327 where no
					// short if may follow.
					blocks[entry] = 3;
					blocks[entry + 1] = ad;
					blocks[entry + 5] = -1;
					blocks[entry + 4] = -1;
					blocks[entry + 6] = blockTop;
					blocks[entry + 7] = stateStack[top - 2] == 212 || stateStack[top - 2] == 327 ? sp - 3 : 0;
					blockTop = entry;
					valueStack[sp * 4] = ad;
					break;
				}

				case 185: {
					// do <statement> while (<expression>); jumps back to the start kept by case 186
					int slot = (sp - 2) * 4;
					int kind = valueStack[slot] & 0xff0000;
					int start = valueStack[(sp - 6) * 4];
					if (kind != 131072 && kind != 196608 && kind != 917504 && kind != 65536 && kind != 524288 && kind != 327680) {
						patchJumpsTo(slots1.slots, valueStack[slot + 3], 1, source, ad);
						si(valueStack[slot + 3], source, start);
					} else if (kind != 327680 || valueStack[slot + 2] != 0) {
						// a constant true condition jumps back with goto
						source[ad++] = (byte) (kind == 327680 ? 167 : 154); // goto / ifne
						int offset = start - ad + 1;
						source[ad++] = (byte) (offset >> 8);
						source[ad++] = (byte) offset;
					}
					// break goes past the loop, continue to the condition, which starts where
					// 'while' was shifted
					int[] blocks = slots2.slots;
					int[] refs = slots3.slots;
					for (int link = 4; link <= 5; link++)
						for (int ref = blocks[blockTop + link]; ref >= 0; ref = refs[ref + 1]) {
							int at = refs[ref];
							int offset = (link == 5 ? ad : valueStack[(sp - 4) * 4 + 1]) - at + 1;
							source[at] = (byte) (offset >> 8);
							source[at + 1] = (byte) offset;
							refs[ref] = 0;
						}
					blockTop = blocks[blockTop + 6];
					break;
				}

				case 186: {
					valueStack[sp * 4] = ad;
					// a block record of its own for break and continue, as case 184 makes
					int entry = slots2.findFreeSlot();
					int[] blocks = slots2.slots;
					blocks[entry] = 3;
					blocks[entry + 5] = -1;
					blocks[entry + 4] = -1;
					blocks[entry + 6] = blockTop;
					blocks[entry + 7] = stateStack[top - 1] == 212 || stateStack[top - 1] == 327 ? sp - 2 : 0;
					blockTop = entry;
					break;
				}

				case 187: {
					int[] jumps = slots1.slots;
					int base = (sp - 3) * 4;
					ad = sw(valueStack[base], valueStack[base + 4], valueStack[base + 7],
							valueStack[base + 6], blockTop, source, ad);
					blockTop = valueStack[base + 2];
					pendingCount = valueStack[base + 1];
					maxLocals -= lvt.releaseScope();
					break;
				}

				case 188:
					lvt.reserveSlot();
					break;

				case 189: {
					source[ad++] = (byte) 167; // goto
					ad += 2;
					int slot = sp * 4;
					valueStack[slot] = ad;
					valueStack[slot + 1] = pendingCount;
					valueStack[slot + 2] = blockTop;
					int entry = slots2.findFreeSlot();
					int[] blocks = slots2.slots;
					blocks[entry] = 4;
					blocks[entry + 1] = ad;
					blocks[entry + 5] = -1;
					blocks[entry + 4] = -1;
					blocks[entry + 6] = blockTop;
					blocks[entry + 7] = stateStack[top - 3] == 212 || stateStack[top - 3] == 327 ? sp - 4 : 0;
					blockTop = entry;
					break;
				}

				case 190: {
					// no condition: the constant true, kept as case 182 keeps one
					int slot = (sp + 1) * 4;
					valueStack[slot] = 327770;
					valueStack[slot + 2] = 1;
					codeState.slots[blockTop + 1] = 0;
					codeState.slots[blockTop + 3] = pendingCount++;
					break;
				}

				case 192: {
					int[] jumps = slots1.slots;
					int base = (sp - 3) * 4;
					ad = sw(valueStack[base], valueStack[base + 4], valueStack[base + 7],
							valueStack[base + 6], blockTop, source, ad);
					blockTop = valueStack[base + 2];
					pendingCount = valueStack[base + 1];
					maxLocals -= lvt.releaseScope();
					break;
				}

				case 196:
					codeState.slots[blockTop + 2] = 0;
					break;

				case 197: {
					int[] blocks = codeState.slots;
					int start = valueStack[(sp - 2) * 4];
					int saveLength = ad - start;
					int index = blocks[blockTop + 3];
					// Code is appended after the bytes already saved. The buffer grows while
					// keeping them, and +2 records the added length.
					int offset = blocks[blockTop + 1];
					int total = saveLength + offset;
					byte[][] saved = byteArrays;
					byte[] buffer = saved[index];
					if (buffer == null || buffer.length < total) {
						byte[] grown = new byte[total];
						if (buffer != null)
							System.arraycopy(buffer, 0, grown, 0, offset);
						buffer = grown;
						saved[index] = grown;
					}
					System.arraycopy(source, start, buffer, offset, saveLength);
					blocks[blockTop + 2] = saveLength;
					ad = start;
					break;
				}

				case 198:
					valueStack[sp * 4] = ad;
					break;

				// break and continue with a label: case 201 and 203
				case 201:
				case 202: {
					source[ad++] = (byte) 167; // goto
					int entry = slots3.findFreeSlot();
					int[] refs = slots3.slots;
					refs[entry] = ad;
					int[] blocks = slots2.slots;
					// The goto joins the list at +5 of its block, for a switch the list case 168
					// hands to emitSwitch. 1376256 (0x150000) marks the statement as not falling
					// through.
					int link = jumpBlock(blocks, blockTop, false, valueStack, r == 201 ? (sp - 1) * 4 : -1) + 5;
					refs[entry + 1] = blocks[link];
					blocks[link] = entry;
					ad += 2;
					valueStack[valueSlot] = 1376256;
					break;
				}

				case 203:
				case 204: {
					source[ad++] = (byte) 167; // goto
					int entry = slots3.findFreeSlot();
					int[] refs = slots3.slots;
					refs[entry] = ad;
					int[] blocks = slots2.slots;
					int link = jumpBlock(blocks, blockTop, true, valueStack, r == 203 ? (sp - 1) * 4 : -1) + 4;
					refs[entry + 1] = blocks[link];
					blocks[link] = entry;
					ad += 2;
					break;
				}

				case 205: {
					int[] methods = cls.methodTable;
					int base = op * 17;
					// In methodTable, word 2 is the code start (set by cases 97 and 98) and words
					// 4..6 are the return type, sub-type and dimensions.
					int returnType = methods[base + 4];
					int returnSubType = methods[base + 5];
					int returnDims = methods[base + 6];
					int slot = (sp - 1) * 4;
					if (returnType == 86) {
						System.out.println("Void method should not return anythgin at: "
								+ lx.nl);
						break;
					}
					ad = valueOf(valueStack, slot, cm, source, ad, agTop);
					int conversion = cm.mt(true, false, (valueStack[slot] & 0xff0000) == 327680,
							valueStack[slot] & 0xff, valueStack[slot + 1], valueStack[slot + 2],
							returnType, returnSubType, returnDims, -1);
					if (conversion != -1 && conversion != 0) {
						int remaining = conversion;
						int byteCount = 0;
						while (remaining != 0) {
							remaining >>>= 8;
							byteCount++;
						}
						int pos = ad + byteCount;
						do {
							pos--;
							source[pos] = (byte) conversion;
						} while ((conversion >>>= 8) != 0);
						ad += byteCount;
					}
					// A non-array primitive returns with ireturn, freturn, dreturn or lreturn;
					// references and arrays use areturn. 1441792 (0x160000) marks a statement that
					// does not fall through.
					if (returnType != 76 && returnDims <= 0) {
						source[ad++] = (byte) (returnType != 73 && returnType != 67
								&& returnType != 83 && returnType != 66 && returnType != 90
								? returnType == 70 ? 174 : returnType == 68 ? 175 : 173
								: 172);
					} else
						source[ad++] = (byte) 176; // areturn
					valueStack[(sp - 2) * 4] = 1441792;
					break;
				}

				case 206:
					// A return without a value is accepted only in a void (86) method.
					if (cls.methodTable[op * 17 + 4] != 86) {
						System.out.println("Do you want to return noting for a none void method at: "
								+ lx.nl + "?");
						break;
					}
					source[ad++] = (byte) 177; // return
					valueStack[(sp - 1) * 4] = 1441792;
					break;

				case 207:
					source[ad++] = (byte) 191; // athrow
					valueStack[(sp - 2) * 4] = 1441792;
					break;

				case 208:
					ad = emitPushInt(valueStack[(sp - 1) * 4], false, source, ad);
					break;

				case 209: {
					// maxLocals is the next free local slot, so it becomes the new local.
					int newLocal = maxLocals;
					maxLocals++;
					valueStack[(sp - 3) * 4] = newLocal;
					ad = emitPushInt(newLocal, true, source, ad);
					break;
				}

				case 210:
					// try with catches: the jumps past the handlers, kept in the try block's record,
					// come here
					si(valueStack[(sp - 1) * 4 + 3], source, ad);
					break;

				case 211:
				case 212: {
					// try with finally: the jumps past the handlers go to the finally block, whose
					// code runs again in a handler for any exception, which throws it on
					int t = (sp - 2) * 4; // the record of 'try', or of the try block after catches
					int from = valueStack[sp * 4 + 1]; // where 'finally' put its block
					si(valueStack[t + 3], source, from);
					int size = ad - from;
					// a slot above all used so far, as the block's own locals are used again
					int slot = lvt.ml++;
					int skip = 3 + (slot < 4 ? 2 : 4) + size + 1;
					source[ad++] = (byte) 167; // goto past the handler
					source[ad++] = (byte) (skip >> 8);
					source[ad++] = (byte) skip;
					cls.addHandler(cm, valueStack[t + 1], from, ad, -1);
					if (slot < 4)
						source[ad++] = (byte) (75 + slot); // astore_n
					else {
						source[ad++] = 58; // astore
						source[ad++] = (byte) slot;
					}
					System.arraycopy(source, from, source, ad, size);
					ad += size;
					if (slot < 4)
						source[ad++] = (byte) (42 + slot); // aload_n
					else {
						source[ad++] = 25; // aload
						source[ad++] = (byte) slot;
					}
					source[ad++] = (byte) 191; // athrow
					break;
				}

				case 215:
					// the catch parameter's scope, opened in case 80
					maxLocals -= lvt.releaseScope();
					break;

				case 220:
					source[ad++] = 42; // aload_0
					valueStack[sp * 4] = 393216;
					valueStack[sp * 4 + 1] = cls.classIndex; // the class of this, for this.field (case 244)
					break;

				case 221: {
					int slot = (sp - 1) * 4;
					if ((valueStack[slot] & 0xff0000) == 1507328) {
						// string concatenation: create the StringBuffer in front of it
						int pos = valueStack[(sp - 2) * 4];
						System.arraycopy(source, pos, source, pos + 7, ad - pos);
						cit builder = (cit) cm.cs[2];
						int classRef = builder.classRef;
						source[pos++] = (byte) 187; // new
						source[pos++] = (byte) (classRef >> 8);
						source[pos++] = (byte) classRef;
						source[pos++] = instruct.dup;
						int[] entries = appendEntry(ag, agTop, null, 0, pos);
						agTop += 5;
						ag = appendEntry(entries, agTop, null, 0, pos);
						builder.mm(0, valueStack, slot, cm, null, 0, 0, 0, ag, agTop, source, pos, true);
						ad += 7;
						ad = builder.mm(0, valueStack, slot, cm, spareBuffer, 0, spareOffset,
								spareLength, ag, agTop, source, ad, true);
						agTop -= 5;
					}
					valueSlot = slot;
					break;
				}

				case 224:
					do {
						agTop -= 5;
					} while (ag[agTop] > 0);
					break;

				case 225: {
					int slot = sp * 4;
					fieldType = valueStack[slot] & 0xffff;
					if (valueStack[slot + 2] == 0 && fieldType != 76) {
						source[ad++] = (byte) (fieldType == 66 ? 51
								: fieldType == 83 ? 53
								: fieldType == 74 ? 47
								: fieldType == 70 ? 48
								: fieldType == 68 ? 49
								: fieldType == 67 ? 52 : 46);
					} else
						source[ad++] = 50; // aaload
					valueStack[slot] = fieldType | 0xe0000;
					break;
				}

				case 226:
					valueStack[sp * 4] = ad;
					break;

				case 227: {
					int base = (sp - 3) * 4;
					// A negative type word means the callee was not resolved, so no call is
					// emitted.
					if (valueStack[base] >= 0) {
						ag[agTop - 2] = ad;
						ag = appendEntry(ag, agTop, null, 0, ad);
						ad = ((cit) cm.cs[valueStack[base + 1]]).mm(0, valueStack, base, cm,
								null, 0, 0, 0, ag, agTop, source, ad, true);
						do {
							agTop -= 5;
						} while (ag[agTop] > 0);
						break;
					}
					valueSlot = -1;
					break;
				}

				case 228: {
					int slot = (sp - 1) * 4;
					if ((fieldSubType = resolveType(valueStack, sp * 4, ib, ir, lx, cm)) >= 0) {
						source[ad++] = (byte) 187; // new
						Object entry = cm.cs[fieldSubType];
						if (!(entry instanceof cit))
							entry = cm.loadClass(fieldSubType);
						int classRef = ((cit) entry).classRef;
						// A negative classRef is the negated index into cm.classNames. The Utf8
						// (tag 1) and Class (tag 7) constants are added on first use and the
						// result is cached.
						if (classRef < 0) {
							int nameIndex = -classRef;
							byte[] name = cm.classNames[nameIndex];
							int utf8 = cls.addConstant(1, name, 0, name.length, cm.classHashes[nameIndex]);
							classRef = ((cit) entry).classRef = cls.addConstant(7, null, 0, utf8, 0);
						}
						source[ad++] = (byte) (classRef >> 8);
						source[ad++] = (byte) classRef;
						source[ad++] = instruct.dup;
						// 1048652 is 0x10004C: kind 0x100000 with base 76, and the resolved class
						// as sub-type.
						valueStack[slot] = 1048652;
						valueStack[slot + 1] = fieldSubType;
						valueStack[slot + 2] = 0;
						break;
					}
					// -1 marks the value as unresolved; parsing continues after the message.
					valueStack[slot] = -1;
					System.out.println("Can not find class: "
							+ new String(ib, valueStack[slot + 1], valueStack[slot + 2]));
					break;
				}

				case 229:
					ag = appendEntry(ag, agTop, null, 0, ad);
					agTop += 5;
					break;

				case 233: {
					int slot = sp * 4;
					int type = valueStack[slot];
					if ((type & 0xff0000) == 262144 && (type & 0xff) == 90) {
						ad = valueOf(valueStack, slot, cm, source, ad, agTop);
					} else if ((type & 0xff0000) == 1507328) {
						int pos = ag[agTop - 2];
						System.arraycopy(source, pos, source, pos + 7, ad - pos);
						cit builder = (cit) cm.cs[2];
						int classRef = builder.classRef;
						source[pos++] = (byte) 187; // new
						source[pos++] = (byte) (classRef >> 8);
						source[pos++] = (byte) classRef;
						source[pos++] = instruct.dup;
						int[] entries = appendEntry(ag, agTop, null, 0, pos);
						agTop += 5;
						ag = appendEntry(entries, agTop, null, 0, pos);
						builder.mm(0, valueStack, slot, cm, null, 0, 0, 0, ag, agTop, source, pos, true);
						ad += 7;
						ad = builder.mm(0, valueStack, slot, cm, spareBuffer, 0, spareOffset,
								spareLength, ag, agTop, source, ad, true);
						agTop -= 5;
					}
					ag = appendEntry(ag, agTop, valueStack, slot, ad);
					agTop += 5;
					break;
				}

				case 234: {
					int slot = (sp - 1) * 4;
					ad = emitLoadConstant(cm, cls, source, ad, valueStack[slot] & 0xff, valueStack[slot + 1], typeDims, 0);
					valueStack[slot] = 0x40000 | valueStack[slot] & 0xff;
					valueStack[slot + 1] = -1;
					valueStack[slot + 2] = typeDims;
					break;
				}

				case 235: {
					int slot = (sp - 2) * 4;
					ad = emitLoadConstant(cm, cls, source, ad, valueStack[slot] & 0xff, valueStack[slot + 1], typeDims, nameDims);
					valueStack[slot] = 0x40000 | valueStack[slot] & 0xff;
					valueStack[slot + 1] = -1;
					valueStack[slot + 2] = typeDims + nameDims;
					break;
				}

				case 236: {
					if ((fieldSubType = resolveType(valueStack, (sp - 1) * 4, ib, ir, lx, cm)) < 0)
						return -1;
					ad = emitLoadConstant(cm, cls, source, ad, 76, fieldSubType, typeDims, 0);
					int slot = (sp - 2) * 4;
					valueStack[slot] = 262220;
					valueStack[slot + 1] = fieldSubType;
					valueStack[slot + 2] = typeDims;
					break;
				}

				case 237: {
					if ((fieldSubType = resolveType(valueStack, (sp - 2) * 4, ib, ir, lx, cm)) < 0)
						return -1;
					ad = emitLoadConstant(cm, cls, source, ad, 76, fieldSubType, typeDims, nameDims);
					int slot = (sp - 3) * 4;
					valueStack[slot] = 262220;
					valueStack[slot + 1] = fieldSubType;
					valueStack[slot + 2] = typeDims + nameDims;
					break;
				}

				case 238: {
					int slot = sp * 4;
					fieldType = valueStack[slot];
					valueStack[slot + 1] = fieldType == 90 ? 4
							: fieldType == 67 ? 5
							: fieldType == 70 ? 6
							: fieldType == 68 ? 7
							: fieldType == 66 ? 8
							: fieldType == 83 ? 9
							: fieldType == 73 ? 10 : 11;
					valueSlot = sp * 4;
					break;
				}

				case 239:
					typeDims = 1;
					break;

				case 240:
					typeDims++;
					break;

				case 242:
					nameDims = 1;
					break;

				case 243:
					nameDims++;
					break;

				case 244: {
					int slot = sp * 4;
					ad = emitFieldAccess(0, true, valueStack, slot, null, valueStack[(sp - 2) * 4 + 1],
							cm, ib, valueStack[slot + 1], valueStack[slot + 2], source, ad, 0,
							null, -1, false, true);
					valueSlot = sp * 4;
					break;
				}

				case 245: {
					int slot = sp * 4;
					ad = emitFieldAccess(0, true, valueStack, slot, null, cls.sc, cm, ib,
							valueStack[slot + 1], valueStack[slot + 2], source, ad, 0, null, -1,
							false, true);
					valueSlot = sp * 4;
					break;
				}

				case 246:
					ag[agTop - 2] = ad;
					ag = appendEntry(ag, agTop, null, 0, ad);
					ad = resolve(source, ad, valueStack, (sp - 3) * 4, ib, ag, agTop, lvt, cls,
							cm, true, true);
					break;

				case 247: {
					ag[agTop - 2] = ad;
					ag = appendEntry(ag, agTop, null, 0, ad);
					int base = (sp - 3) * 4;
					int invokeFlags = 0;
					int type = valueStack[base];
					if ((type & 0xffff) == 337)
						invokeFlags = type >> 16;
					ad = emitFieldAccess(0, true, valueStack, base, null, valueStack[(sp - 5) * 4 + 1],
							cm, ib, valueStack[base + 1], valueStack[base + 2], source, ad,
							invokeFlags, ag, agTop, true, true);
					valueSlot = base;
					break;
				}

				case 248: {
					ag[agTop - 2] = ad;
					ag = appendEntry(ag, agTop, null, 0, ad);
					int base = (sp - 3) * 4;
					int end = emitFieldAccess(0, true, valueStack, (sp - 3) * 4, null, cls.sc, cm, ib,
							valueStack[base + 1], valueStack[base + 2], source, ad, 0, ag, agTop,
							true, true);
					if (end > 0)
						ad = end;
					valueSlot = base;
					break;
				}

				case 249:
					valueStack[(sp - 1) * 4 + 2]--; // one dimension less
					break;

				case 250:
					valueStack[(sp - 2) * 4 + 2]--;
					break;

				case 251: {
					int slot = (sp - 1) * 4;
					int type = valueStack[slot];
					int kind = type & 0xff0000;
					fieldType = type & 0xffff;
					int conversion = cm.mt(true, false, kind == 327680, fieldType,
							valueStack[slot + 1], valueStack[slot + 2], 73, -1, 0, -1);
					if (conversion != -1 && conversion != 0) {
						int remaining = conversion;
						int byteCount = 0;
						while (remaining != 0) {
							remaining >>>= 8;
							byteCount++;
						}
						int pos = ad + byteCount;
						do {
							pos--;
							source[pos] = (byte) conversion;
						} while ((conversion >>>= 8) != 0);
						ad += byteCount;
					}
					break;
				}

				case 252: {
					int slot = (sp - 1) * 4;
					ad = resolve(source, ad, valueStack, slot, ib, ag, agTop, lvt, cls, cm,
							false, true);
					// A value with no dimensions cannot be indexed, so its record is set to -1.
					if (valueStack[slot + 2] == 0) {
						System.err.println(lx.name + ": Array type required at " + lx.nl);
						valueStack[slot] = -1;
					}
					break;
				}

				case 254:
					ad = resolve(source, ad, valueStack, sp * 4, ib, null, 0, lvt, cls, cm, false, true);
					break;

				case 256:
					ad = emitIncrement(valueStack, (sp - 1) * 4, source, ad, true, valueStack[sp * 4] == 78);
					break;

				case 258: {
					// unary '+' or '-'
					int slot = valueSlot = sp * 4;
					// 43 is unary '+', which needs no code.
					if (valueStack[(sp - 1) * 4] == 43)
						break;
					int type = valueStack[slot];
					fieldType = type & 0xffff;
					int kind = type & 0xff0000;
					targetDims = valueStack[slot + 2];
					if (kind != 327680 && (fieldType == 76 || targetDims != 0)) {
						System.err.println("Illegal operand of +/-");
						break;
					}
					if (kind == 327680) {
						// negate the constant in place
						int high = valueStack[slot + 1];
						// Negation: long and double use 64 bits from +1 (high) and +2 (low);
						// int-sized values and float use +2 alone. Char, byte and short constants
						// become base 73, as unary promotion makes them int.
						if (fieldType != 74 && fieldType != 68) {
							valueStack[slot + 2] = fieldType == 70
									? Float.floatToIntBits(-Float.intBitsToFloat(targetDims))
									: -targetDims;
						} else {
							long bits = (long) high << 32 | targetDims & 0xffffffffL;
							long negated;
							if (fieldType == 74)
								negated = -bits;
							else
								negated = Double.doubleToLongBits(-Double.longBitsToDouble(bits));
							valueStack[slot + 1] = (int) (negated >> 32);
							valueStack[slot + 2] = (int) negated;
						}
						if (fieldType != 67 && fieldType != 66 && fieldType != 83)
							break;
						valueStack[slot] = 327753;
						break;
					}
					// ineg (116) for int-sized operands; lneg, fneg or dneg otherwise.
					source[ad++] = (byte) (fieldType != 73 && fieldType != 67 && fieldType != 66
							&& fieldType != 83
							? fieldType == 74 ? 117 : fieldType == 70 ? 118 : 119
							: 116);
					int computed = 262144;
					if (fieldType != 67 && fieldType != 66 && fieldType != 83)
						break;
					valueStack[slot] = computed | 0x49;
					break;
				}

				case 260:
					ad = emitIncrement(valueStack, sp * 4, source, ad, false, valueStack[(sp - 1) * 4] == 78);
					valueSlot = sp * 4;
					break;

				case 262: {
					int slot = sp * 4;
					int type = valueStack[slot];
					fieldType = type & 0xffff;
					int kind = type & 0xff0000;
					if (fieldType != 73 && fieldType != 83 && fieldType != 67 && fieldType != 66 && fieldType != 74) {
						System.err.println("Illegal operand of '~'");
					} else {
						int newType;
						if ((kind & 0xff0000) == 327680) {
							// '~' on a constant flips every bit in place; otherwise it emits x ^
							// -1.
							valueStack[slot + 2] ^= 0xffffffff;
							if (fieldType == 74)
								valueStack[slot + 1] ^= 0xffffffff;
							newType = fieldType == 74 ? 327754 : 327753;
						} else {
							if (valueStack[slot + 2] != 0) {
								System.err.println("Illegal operand of '~'");
								break;
							}
							source[ad++] = 2; // iconst_m1
							if (fieldType == 74)
								source[ad++] = (byte) 133; // i2l
							source[ad++] = (byte) (fieldType == 74 ? 131 : 130); // lxor : ixor
							newType = fieldType == 74 ? 262218 : 262217;
						}
						valueStack[slot] = newType;
					}
					valueSlot = sp * 4;
					break;
				}

				case 263: {
					int slot = sp * 4;
					int type = valueStack[slot];
					fieldType = type & 0xffff;
					int kind = type & 0xff0000;
					if (fieldType != 90) {
						System.err.println("Illegal operand of '!'");
						break;
					}
					if (kind == 327680) {
						valueStack[slot + 2] ^= 1;
					} else if (valueStack[slot + 2] != 0) {
						System.err.println("Illegal operand of '!'");
					} else if (kind != 131072 && kind != 196608 && kind != 65536
							&& kind != 917504 && kind != 524288) {
						// invert every pending jump of the condition
						int entry = valueStack[slot + 3];
						int[] jumps = slots1.slots;
						// '!' on a jump list emits no code; it swaps sense 1 and 2 on every entry.
						for (; entry >= 0; entry = jumps[entry + 2]) {
							if (jumps[entry] == 1)
								jumps[entry] = 2;
							else
								jumps[entry] = 1;
						}
					} else {
						source[ad++] = (byte) 154; // ifne
						int entry;
						int head = entry = slots1.findFreeSlot();
						int[] jumps = slots1.slots;
						jumps[entry++] = 2;
						jumps[entry++] = ad;
						jumps[entry] = -1;
						ad += 2;
						valueStack[slot] = 262234;
						valueStack[slot + 1] = -1;
						valueStack[slot + 2] = 0;
						valueStack[slot + 3] = head;
					}
					valueSlot = sp * 4;
					break;
				}

				case 265: {
					int castSlot = (sp - 2) * 4;
					int operandSlot = sp * 4;
					int targetSlot = (sp - 3) * 4;
					int valueType = valueStack[operandSlot];
					int valueSub = valueStack[operandSlot + 1];
					int valueDims = valueStack[operandSlot + 2];
					int castType = valueStack[castSlot];
					int castSub = valueStack[castSlot + 1];
					// The cast result takes the cast's sub-type and dimensions, and becomes a
					// computed value unless the cast is a constant.
					valueStack[targetSlot + 1] = castSub;
					int castDims = valueStack[castSlot + 2];
					valueStack[targetSlot + 2] = castDims;
					ad = cc(valueType, valueSub, valueDims, castType, castSub, castDims, cm, source, ad);
					if ((castType & 0xff0000) != 327680)
						valueStack[castSlot] = 0x40000 | castType;
					valueSlot = castSlot;
					break;
				}

				case 266:
					ad = loadChoice(valueStack, sp * 4, 'L', cm, source, ad, agTop);
					ad = emitCast(valueStack, (sp - 2) * 4, 0, sp * 4, cm, ib, source, ad);
					valueSlot = (sp - 2) * 4;
					break;

				case 267:
					ad = emitCast(valueStack, (sp - 3) * 4, valueStack[(sp - 2) * 4], sp * 4, cm,
							ib, source, ad);
					valueSlot = (sp - 3) * 4;
					break;

				case 268: {
					int slot = (sp - 1) * 4;
					valueStack[slot] = fieldType;
					valueStack[slot + 1] = -1;
					valueStack[slot + 2] = nameDims;
					break;
				}

				case 269: {
					int slot = sp * 4;
					valueStack[slot] = fieldType;
					valueStack[slot + 1] = -1;
					valueStack[slot + 2] = 0;
					break;
				}

				case 270:
					valueStack[sp * 4] = nameDims;
					break;

				case 272: {
					int slot = (sp - 2) * 4;
					ad = emitOperator(cm, valueStack, slot, valueStack[slot + 4] & 0xffff,
							source, ad, valueStack[slot + 5]);
					break;
				}

				case 273:
					valueStack[sp * 4 + 1] = ad;
					break;

				case 275: {
					// <expression> '+' <expression>, possibly a string concatenation
					int opSlot = (sp - 1) * 4;
					if (valueStack[opSlot] == 43) {
						int left = (sp - 2) * 4;
						int leftType = valueStack[left];
						int leftBase = leftType & 0xff;
						int leftKind = leftType & 0xff0000;
						int right = sp * 4;
						int rightType = valueStack[right];
						int rightBase = rightType & 0xff;
						int rightKind = rightType & 0xff0000;
						int leftDims = valueStack[left + 2];
						int rightDims = valueStack[right + 2];
						int leftSub = valueStack[left + 1];
						int rightSub = valueStack[right + 1];
						// Concatenation applies when either side is already a concatenation
						// (0x170000), a string constant (base 82), or a non-constant, non-array
						// value with sub-type 1, which case 312 gives a loaded string literal.
						if (leftKind == 1507328 || rightKind == 1507328 || leftBase == 82 || rightBase == 82
								|| leftKind != 327680 && leftDims == 0 && leftSub == 1
								|| rightKind != 327680 && rightDims == 0 && rightSub == 1) {
							ad = concat(valueStack, left, right, valueStack[opSlot + 1], cm, source, ad, ag, agTop);
							break;
						}
					}
					int left = (sp - 2) * 4;
					ad = emitOperator(cm, valueStack, left, valueStack[left + 4] & 0xffff,
							source, ad, valueStack[left + 5]);
					break;
				}

				case 276:
					valueStack[sp * 4 + 1] = ad;
					break;

				case 278: {
					int slot = (sp - 2) * 4;
					ad = emitOperator(cm, valueStack, slot, valueStack[slot + 4] & 0xffff,
							source, ad, valueStack[slot + 5]);
					break;
				}

				case 279:
					valueStack[sp * 4 + 1] = ad;
					break;

				case 281: {
					int slot = (sp - 2) * 4;
					ad = emitOperator(cm, valueStack, slot, valueStack[slot + 4] & 0xffff,
							source, ad, valueStack[slot + 5]);
					int entry;
					valueStack[slot + 3] = entry = slots1.findFreeSlot();
					int[] jumps = slots1.slots;
					jumps[entry++] = 1;
					jumps[entry++] = ad - 2;
					jumps[entry] = -1;
					break;
				}

				case 282:
					valueStack[sp * 4 + 1] = ad;
					break;

				case 284: {
					int slot = (sp - 2) * 4;
					ad = emitOperator(cm, valueStack, (sp - 2) * 4, valueStack[slot + 4] & 0xffff,
							source, ad, valueStack[slot + 5]);
					int entry;
					valueStack[slot + 3] = entry = slots1.findFreeSlot();
					int[] jumps = slots1.slots;
					jumps[entry++] = 1;
					jumps[entry++] = ad - 2;
					jumps[entry] = -1;
					break;
				}

				case 285:
					valueStack[sp * 4 + 1] = ad;
					break;

				case 287:
					ad = emitOperator(cm, valueStack, (sp - 2) * 4, 38, source, ad,
							valueStack[(sp - 2) * 4 + 5]);
					break;

				case 288:
					valueStack[sp * 4 + 1] = ad;
					break;

				case 290: {
					int slot = (sp - 2) * 4;
					ad = emitOperator(cm, valueStack, slot, valueStack[slot + 4] & 0xffff,
							source, ad, valueStack[slot + 5]);
					break;
				}

				case 291:
					valueStack[sp * 4 + 1] = ad;
					break;

				case 293: {
					int slot = (sp - 2) * 4;
					ad = emitOperator(cm, valueStack, slot, 124, source, ad,
							valueStack[slot + 5]);
					break;
				}

				case 294:
					valueStack[sp * 4 + 1] = ad;
					break;

				case 296: {
					// '&&': chain the jump lists of both operands
					int left = (sp - 2) * 4;
					int leftKind = (fieldType = valueStack[left]) & 0xff0000;
					int right = sp * 4;
					int rightType;
					// Both operands must have the boolean base 90; otherwise a message is printed
					// and the left record stays the result.
					if ((fieldType & 0xff) == 90 && ((rightType = valueStack[right]) & 0xff) == 90) {
						int rightKind = rightType & 0xff0000;
						// Constant operands fold. A false left keeps the left record, a false
						// right becomes the result, and a true right leaves the left as the
						// result.
						if (leftKind == 327680 && valueStack[left + 2] == 0)
							break;
						if (rightKind == 327680) {
							if (valueStack[right + 2] == 0)
								valueSlot = right;
							break;
						}
						int leftChain;
						if (leftKind != 131072 && leftKind != 196608 && leftKind != 65536
								&& leftKind != 917504 && leftKind != 524288) {
							leftChain = valueStack[left + 3];
							patchJumpsTo(slots1.slots, leftChain, 2, source, valueStack[(sp - 1) * 4]);
						} else {
							int pos = valueStack[(sp - 1) * 4];
							// A plain left operand has no jump list yet. Three bytes are opened at
							// the right operand's start, recorded by the operator's marker, for a
							// branch that starts the list.
							System.arraycopy(source, pos, source, pos + 3, ad - pos);
							source[pos++] = (byte) 153; // ifeq
							int cursor;
							leftChain = cursor = slots1.findFreeSlot();
							int[] jumps = slots1.slots;
							jumps[cursor++] = 2;
							jumps[cursor++] = pos;
							jumps[cursor] = -1;
							ad += 3;
							// the right operand's pending jumps move with its code
							if (rightKind != 131072 && rightKind != 196608 && rightKind != 65536
									&& rightKind != 917504 && rightKind != 524288)
								for (int e = valueStack[right + 3]; e >= 0; e = jumps[e + 2])
									jumps[e + 1] += 3;
						}
						int kind = valueStack[right] & 0xff0000;
						int tail;
						if (kind != 131072 && kind != 196608 && kind != 65536
								&& kind != 917504 && kind != 524288) {
							tail = valueStack[right + 3];
						} else {
							source[ad++] = (byte) 153; // ifeq
							int created = slots1.findFreeSlot();
							int cursor = created;
							tail = created;
							valueStack[right + 3] = created;
							int[] jumps = slots1.slots;
							jumps[cursor++] = 2;
							jumps[cursor++] = ad;
							jumps[cursor] = -1;
							ad += 2;
						}
						int[] jumps = slots1.slots;
						// The left list is linked after the right list's last entry. The result
						// becomes a computed value whose +3 heads the joined list.
						while (true) {
							int next;
							if ((next = jumps[tail + 2]) < 0) {
								jumps[tail + 2] = leftChain;
								valueStack[right] = valueStack[right] & 0xfff | 0x40000;
								valueSlot = right;
								break;
							}
							tail = next;
						}
						break;
					}
					System.out.println("boolean typed expression required at: " + lx.nl);
					break;
				}

				case 297:
					valueStack[sp * 4] = ad;
					break;

				case 299: {
					// '||': chain the jump lists of both operands
					int left = (sp - 2) * 4;
					int leftKind = (fieldType = valueStack[left]) & 0xff0000;
					int right = sp * 4;
					int rightType;
					if ((fieldType & 0xff) == 90 && ((rightType = valueStack[right]) & 0xff) == 90) {
						int rightKind = rightType & 0xff0000;
						// Constant operands fold. A true left keeps the left record, a true right
						// becomes the result, and a false right leaves the left as the result.
						if (leftKind == 327680 && valueStack[left + 2] == 1)
							break;
						if (rightKind == 327680) {
							if (valueStack[right + 2] == 1)
								valueSlot = right;
							break;
						}
						int leftChain;
						if (leftKind != 131072 && leftKind != 196608 && leftKind != 65536
								&& leftKind != 917504 && leftKind != 524288) {
							leftChain = valueStack[left + 3];
							patchJumpsTo(slots1.slots, leftChain, 1, source, valueStack[(sp - 1) * 4]);
						} else {
							int pos = valueStack[(sp - 1) * 4];
							System.arraycopy(source, pos, source, pos + 3, ad - pos);
							source[pos++] = (byte) 154; // ifne
							int cursor;
							leftChain = cursor = slots1.findFreeSlot();
							int[] jumps = slots1.slots;
							jumps[cursor++] = 1;
							jumps[cursor++] = pos;
							jumps[cursor++] = -1;
							ad += 3;
							// the right operand's pending jumps move with its code
							if (rightKind != 131072 && rightKind != 196608 && rightKind != 65536
									&& rightKind != 917504 && rightKind != 524288)
								for (int e = valueStack[right + 3]; e >= 0; e = jumps[e + 2])
									jumps[e + 1] += 3;
						}
						int kind = rightKind;
						int tail;
						if (kind != 131072 && kind != 196608 && kind != 65536
								&& kind != 917504 && kind != 524288) {
							tail = valueStack[right + 3];
						} else {
							source[ad++] = (byte) 154; // ifne
							int created = slots1.findFreeSlot();
							int cursor = created;
							tail = created;
							valueStack[right + 3] = created;
							int[] jumps = slots1.slots;
							jumps[cursor++] = 1;
							jumps[cursor++] = ad;
							jumps[cursor++] = -1;
							ad += 2;
						}
						int[] jumps = slots1.slots;
						while (true) {
							int next;
							if ((next = jumps[tail + 2]) < 0) {
								jumps[tail + 2] = leftChain;
								valueStack[right] = valueStack[right] & 0xfff | 0x40000;
								valueSlot = right;
								break;
							}
							tail = next;
						}
						break;
					}
					System.out.println("boolean typed expression required at: " + lx.nl);
					break;
				}

				case 300:
					valueStack[sp * 4] = ad;
					break;

				case 302: {
					// The false jumps of the condition land on the second value, and the goto of
					// case 304 after the first value skips it.
					int slot = (sp - 2) * 4;
					int start = valueStack[slot + 5];
					ad = loadChoice(valueStack, sp * 4, valueStack[slot] & 0xff, cm, source, ad, agTop);
					si(valueStack[(sp - 4) * 4 + 3], source, start);
					source[start - 2] = (byte) ((ad - start + 3) >> 8);
					source[start - 1] = (byte) (ad - start + 3);
					// a boolean is pushed as a call pushes it (0x80000), not left as a pending jump
					valueStack[slot] = ((valueStack[slot] & 0xff) == 'Z' ? 0x80000 : 0x40000) | valueStack[slot] & 0xffff;
					valueSlot = slot;
					break;
				}

				case 304: {
					int slot = (sp - 1) * 4;
					ad = loadChoice(valueStack, slot, valueStack[slot] & 0xff, cm, source, ad, agTop);
					source[ad++] = (byte) 167; // goto
					ad += 2;
					valueStack[sp * 4 + 1] = ad;
					break;
				}

				case 305:
					dupFlag = 0;
					break;

				case 307: {
					// assignment: <lefthand> <assign.op> <expression>
					int target = (sp - 2) * 4;
					int targetType = valueStack[target];
					int targetKind = targetType & 0xff0000;
					fieldType = targetType & 0xffff;
					targetDims = valueStack[target + 2];
					int operator = valueStack[(sp - 1) * 4];
					int value = sp * 4;
					if (operator >> 8 == '+' && fieldType == 'L' && valueStack[target + 1] == 1 && targetDims == 0) {
						// String +=: the current value, loaded by case 311 up to where the value's
						// code starts, is the left of a concatenation built in the operator's record
						int left = (sp - 1) * 4;
						int insertAt = valueStack[left + 2];
						System.arraycopy(valueStack, target, valueStack, left, 3);
						ad = valueOf(valueStack, value, cm, source, ad, agTop);
						// a concatenation finished by valueOf is a String, marked as case 312 marks one
						if ((valueStack[value] & 0xff0000) == 1507328) {
							valueStack[value] = 262220;
							valueStack[value + 1] = 1;
						}
						ad = concat(valueStack, left, value, insertAt, cm, source, ad, ag, agTop);
						ad = valueOf(valueStack, left, cm, source, ad, agTop);
					} else if (operator != 61) {
						ad = emitOperator(cm, valueStack, target, operator >> 8, source, ad, valueStack[target + 6]);
						// the result is narrowed back to the target's type
						int resultType = valueStack[target] & 0xffff;
						int conversion = cm.mt(true, true, false, resultType == 'B' || resultType == 'S'
								|| resultType == 'C' ? 'I' : resultType, -1, 0, fieldType, -1, targetDims, -1);
						if (conversion > 0)
							for (int shift = 24; shift >= 0; shift -= 8)
								if ((conversion >>> shift & 0xff) != 0)
									source[ad++] = (byte) (conversion >>> shift);
					} else {
						ad = valueOf(valueStack, value, cm, source, ad, agTop);
						int valueType = valueStack[value];
						int conversion = cm.mt(true, false, (valueType & 0xff0000) == 327680,
								valueType & 0xffff, valueStack[value + 1], valueStack[value + 2],
								fieldType, valueStack[target + 1], targetDims, -1);
						if (conversion != 0) {
							// conversion is non-zero here, so the loop stops. It counts leading
							// zero bytes from the 0xFF000000 mask; 0x8D85 skips two and leaves
							// byteCount 2.
							int mask = -16777216;
							int skipped = 0;
							while ((mask & conversion) == 0) {
								mask >>>= 8;
								skipped++;
							}
							int byteCount = 4 - skipped;
							int pos = ad + byteCount;
							for (; conversion != 0; conversion >>>= 8) {
								pos--;
								source[pos] = (byte) conversion;
							}
							ad += byteCount;
						}
					}
					if (dupFlag != 0) {
						// the value of a chained assignment is kept on the stack
						int pos = valueStack[sp * 4 + 3];
						System.arraycopy(source, pos, source, pos + 1, ad - pos);
						int kind = valueStack[value] & 0xff0000;
						source[pos] = (byte) (((fieldType != 68 && fieldType != 74) || targetDims != 0 ? 89 : 92)
								+ (kind == 917504 ? 2 : kind == 131072 ? 1 : 0));
						ad++;
					} else
						dupFlag = 1;
					int storeAt = ad;
					if (targetKind != 131072 && targetKind != 196608) {
						if (targetKind == 917504) {
							source[ad++] = (byte) (valueStack[target + 3] >> 8);
						} else {
							int packed = valueStack[target + 3];
							int index = packed >>> 16;
							// The slot is packed >>> 16. Slots 0..3 use a single opcode byte;
							// larger slots add an index byte, and slots above 255 also take the
							// wide prefix.
							if (index < 4) {
								source[ad++] = (byte) packed;
							} else {
								boolean wide = index > 255;
								if (wide)
									source[ad++] = (byte) 196; // wide
								source[ad++] = (byte) packed;
								if (wide)
									source[ad++] = (byte) (index >> 8);
								source[ad++] = (byte) index;
							}
						}
					} else {
						int ref = valueStack[target + 3];
						source[ad++] = (byte) (ref >> 16);
						source[ad++] = (byte) (ref >> 8);
						source[ad++] = (byte) ref;
					}
					valueStack[target] = targetType;
					valueStack[target + 3] = storeAt;
					break;
				}

				case 308:
					ad = resolve(source, ad, valueStack, sp * 4, ib, null, -1, lvt, cls, cm, false, false);
					break;

				case 309:
					// take back the field load and remember the matching store
					ad -= 3;
					// Example: getfield 0x00 0x12 becomes 181 << 16 | 0x0012, a putfield with the
					// same index for case 307 to emit; getstatic (178) becomes putstatic.
					valueStack[sp * 4 + 3] = ((source[ad] == (byte) 178 ? 179 : 181) << 8
							| source[ad + 1] & 0xff) << 8 | source[ad + 2] & 0xff;
					break;

				case 310: {
					int slot = sp * 4;
					fieldType = valueStack[slot] & 0xffff;
					int ops;
					if (valueStack[slot + 2] == 0 && fieldType != 76) {
						ops = (fieldType == 66 ? 84
								: fieldType == 83 ? 86
								: fieldType == 74 ? 80
								: fieldType == 70 ? 81
								: fieldType == 68 ? 82
								: fieldType == 67 ? 85 : 79) << 8
								| (fieldType == 66 ? 51
								: fieldType == 83 ? 53
								: fieldType == 74 ? 47
								: fieldType == 70 ? 48
								: fieldType == 68 ? 49
								: fieldType == 67 ? 52 : 46) & 0xff;
					} else
						ops = 83 << 8 | 50;
					// For a primitive element, +3 packs the store opcode above the load opcode.
					// Example: 79 << 8 | 46 is iastore over iaload.
					valueStack[slot] = 0xe0000 | fieldType;
					valueStack[slot + 3] = ops;
					break;
				}

				case 311: {
					int slot = sp * 4;
					valueStack[slot + 2] = ad;
					if (valueStack[slot] != 61) {
						// compound assignment: load the current value first; +2 becomes the end of
						// that load, where the value's code starts
						int target = sp * 4 - 4;
						int targetKind = (fieldType = valueStack[target]) & 0xff0000;
						if (targetKind != 131072 && targetKind != 196608) {
							// An array element needs the array and index twice: dup2 follows the
							// index, and the element is loaded with the low byte of +3.
							if (targetKind == 917504) {
								source[ad++] = 92; // dup2
								source[ad++] = (byte) valueStack[target + 3];
								valueStack[slot + 2] = ad;
								break;
							}
							int packed = valueStack[target + 3];
							int index = packed >>> 16;
							if (index < 4) {
								source[ad++] = (byte) (packed >> 8);
								valueStack[slot + 2] = ad;
								break;
							}
							boolean wide = index > 255;
							if (wide)
								source[ad++] = (byte) 196; // wide
							source[ad++] = (byte) (packed >> 8);
							if (wide)
								source[ad++] = (byte) (index >> 8);
							source[ad++] = (byte) index;
							valueStack[slot + 2] = ad;
							break;
						}
						// An instance field needs its object reference twice, once for getfield
						// now and once for putfield later; a static field needs none.
						if (targetKind == 131072)
							source[ad++] = instruct.dup;
						int ref = valueStack[target + 3];
						source[ad++] = (byte) (targetKind == 131072 ? 180 : 178); // getfield / getstatic
						source[ad++] = (byte) (ref >> 8);
						source[ad++] = (byte) ref;
						valueStack[slot + 2] = ad;
					}
					break;
				}

				case 312: {
					int slot = sp * 4;
					int type = valueStack[slot];
					fieldType = type & 0xff;
					if ((type & 0xff0000) == 327680 && fieldType == 82) {
						// string literal: load it from the constant pool
						int index = cls.addConstant(8, null, 0,
								cls.addConstant(1, ib, valueStack[slot + 1], valueStack[slot + 2],
										valueStack[slot + 3]), 0);
						if (index < 256) {
							source[ad++] = 18; // ldc
							source[ad++] = (byte) index;
						} else {
							source[ad++] = 19; // ldc_w
							source[ad++] = (byte) (index >> 8);
							source[ad++] = (byte) index;
						}
						valueStack[slot] = 262220;
						valueStack[slot + 1] = 1;
						valueStack[slot + 2] = 0;
						break;
					}
					if (dupFlag != 0) {
						int pos = valueStack[slot + 3];
						System.arraycopy(source, pos, source, pos + 1, ad++ - pos);
						source[pos] = (byte) (((fieldType != 68 && fieldType != 74)
								|| valueStack[slot + 2] != 0 ? 89 : 92) + ((type & 0xff0000) == 917504 ? 2
								: (type & 0xff0000) == 131072 ? 1 : 0));
					}
					break;
				}

				default:
					break;
				}
				this.ag = ag;
				// a method or constructor not found leaves ad at -1
				if (ad < 0 && !ir)
					return -1;
				if (valueSlot > 0) {
					ch0 = valueStack[valueSlot++];
					ch1 = valueStack[valueSlot++];
					ch2 = valueStack[valueSlot++];
					ch3 = valueStack[valueSlot];
				}
				sp1 = frameBase;
				top = frameSp;
				result = frameResult;
				break;
			}
		}
	}



    
    // emits dup, a store or load of the given local and a monitor instruction
    int emitPushInt(int constant, boolean primitive, byte[] code, int pos) {
        code[pos++] = (byte) 89;
        if (constant < 4) code[pos++] = (byte) (75 + constant + (primitive? 0 : 0));
        else if (constant < 256) { code[pos++] = primitive? (byte)25 : (byte)75;  code[pos++] = (byte)constant; }
        else {code[pos++] = (byte)196; code[pos++] = primitive? (byte)25 : (byte)58;
           code[pos++] = (byte)(constant >> 8); code[pos++] = (byte)(constant); }
        code[pos++] = primitive? (byte)194 : (byte)195;
        return pos;
    }
    void si(int pos, byte[] code, int dest) {
      int[] slots = bytecodeState.slots;
      // Each entry is three ints: a flag, the operand position and the next entry's index. A
      // negative index ends the chain. Entries are cleared here but stay linked.
      for (   ; pos >= 0; pos = slots[pos+2]) {
         int entryPos = slots[pos];
         int jumpOffset = slots[pos+1];
         // The branch opcode sits one byte before its two-byte operand and JVM offsets count from
         // the opcode, hence the +1. An operand at 10 with dest 30 gives 21.
         int off = dest - (jumpOffset)+ 1;
         code[jumpOffset++] = (byte) (off >> 8);
         code[jumpOffset] = (byte) off;
         slots[pos] = 0;
      }
   }
    // folds a binary operation on two constants; types are descriptor chars
    // ('J' long, 'D' double, 'F' float, ...), long and double values come as two words
    int foldBinaryOp( 
                int t1, int v1, int w1,
                int t2, int v2, int w2 , int[] table, int tPos,
                int operator, int targetType) {
      // The result goes to table[tPos..tPos+2] as a 0x50000-tagged type and two words. Returns 0
      // on success, or -1 after printing for an unknown operator.
      Asserts.check(operator < 128, "operator < 128");
      long value1 = 0, value2 = 0;
      double d1 = 0, d2 = 0;
      float f1 = 0, f2 = 0;
      boolean isCmp = false, cmpResult=true;
      boolean error = false;
      if (t1 == 'J' || t1 == 'D') {
         // The low word is masked so its sign does not spill into the high word. v 1 and w -1 give
         // 0x1FFFFFFFF.
         value1 = ((long)v1 << 32) | ((long)w1 & 4294967295L);
         if (t1 == 'J') d1 = value1;
         else d1 = Double.longBitsToDouble(value1);
      } else if ( t1 == 'F') f1 = Float.intBitsToFloat(w1);
      if (t2 == 'J' || t2 == 'D') {
         value2 = ((long)v2 << 32) | (w2&4294967295L);
         if (t2 == 'J') d2 = value2;
         else d2 = Double.longBitsToDouble(value2);
      } else if ( t2 == 'F') f2 = Float.intBitsToFloat(w2);
      if (targetType == 'D') {
         if      (t1 == 'J') d1 = value1;
         else if (t1 == 'F') d1 = f1;
         else if (t1 != 'D')   d1 = w1;
         if      (t2 == 'J') d2 = value2;
         else if (t2 == 'F') d2 = f2;
         else if (t2 != 'D')   d2 = w2;
         switch(operator) {
         case '+': d1 += d2; break;
         case '-': d1 -= d2; break;
         case '*': d1 *= d2; break;
         case '/': d1 /= d2; break;
         case '%': d1 %= d2; break;
         default:
            isCmp = true;
            error = false;
            switch (operator) {
            case '>':   cmpResult = d1 >  d2; break; 
            case '<':   cmpResult = d1 <  d2; break; 
            case 'T':   cmpResult = d1 == d2; break; // ==
            case 'U':   cmpResult = d1 != d2; break; // !=
            case 'R':   cmpResult = d1 >= d2; break; // >=
            case 'S':   cmpResult = d1 <= d2; break; // <=
            default: error = true;
            }
         } //switch(operator)
         if (error) { System.out.println("Invalid operator '"+((char)operator)+'\''); return -1; }
         if (!isCmp) {
            value1 = Double.doubleToLongBits(d1);
            table[tPos + 0] = 0x50000 | 'D';
            table[tPos + 1] = (int) (value1 >> 32);
            table[tPos + 2] = (int) value1;
         }
         else {
            // A comparison always yields a 'Z' record with -1 in the middle word and 1 or 0 in the
            // last.
            table[tPos + 0] = 0x50000 | 'Z';
            table[tPos + 1] = -1;
            table[tPos + 2] = cmpResult? 1:0;
         }
         return 0;
      } //double
      if (targetType == 'F') {
         if      (t1 == 'J') f1 = value1;
         else if (t1 != 'F')   f1 = w1;
         if      (t2 == 'J') f2 = value2;
         else if (t2 != 'F')   f2 = w2;
         switch(operator) {
         case '+': f1 += f2; break;
         case '-': f1 -= f2; break;
         case '*': f1 *= f2; break;
         case '/': f1 /= f2; break;
         case '%': f1 %= f2; break;
         default:
            isCmp = true;
            error = false;
            switch (operator) {
            case '>':   cmpResult = f1 >  f2; break; 
            case '<':   cmpResult = f1 <  f2; break; 
            case 'T':   cmpResult = f1 == f2; break; // ==
            case 'U':   cmpResult = f1 != f2; break; // !=
            case 'R':   cmpResult = f1 >= f2; break; // >=
            case 'S':   cmpResult = f1 <= f2; break; // <=
            default: error = true;
            }
         }
         if (error) { System.out.println("Invalid operator '"+((char)operator)+'\''); return -1; }
         if (!isCmp) {
            w1 = Float.floatToIntBits(f1);
            table[tPos + 0] = 0x50000 | 'F';
            // Only the first and third words are written; the second keeps whatever it held.
            table[tPos + 2] = w1;
         }
         else {
            table[tPos + 0] = 0x50000 | 'Z';
            table[tPos + 1] = -1;
            table[tPos + 2] = cmpResult? 1:0;
         }
         return 0;
      } //float
      
         
      if (targetType == 'J') {
         if (t1 != 'J') value1 = w1;
         if (t2 != 'J') value2 = w2;
         switch(operator) {
         case '+': value1 += value2; break;
         case '-': value1 -= value2; break;
         case '*': value1 *= value2; break;
         // Division or remainder by a zero constant throws ArithmeticException here and in the int
         // branch.
         case '/': value1 /= value2; break;
         case '%': value1 %= value2; break;
         case '&': value1 &= value2; break;
         case '|': value1 |= value2; break;
         case '^': value1 ^= value2; break;
         // Java uses only the low six bits of a long shift count and the low five bits of an int
         // shift count.
         case 'O': value1 >>= (int)value2; break; // >>
         case 'P': value1 <<= (int)value2; break; // <<
         case 'Q': value1 >>>= (int)value2; break; // >>>
         default:
            isCmp = true;
            error = false;
            switch (operator) {
            case '>':   cmpResult = value1 >  value2; break; 
            case '<':   cmpResult = value1 <  value2; break; 
            case 'T':   cmpResult = value1 == value2; break; // ==
            case 'U':   cmpResult = value1 != value2; break; // !=
            case 'R':   cmpResult = value1 >= value2; break; // >=
            case 'S':   cmpResult = value1 <= value2; break; // <=
            default: error = true;
            }
         }
         if (error) { System.out.println("Invalid operator '"+((char)operator)+'\''); return -1; }
         if (!isCmp) {
            // a shift keeps the type of its left operand
            table[tPos + 0] = 0x50000 | ((operator == 'O' ||
                               operator == 'P' ||
                               operator == 'Q')? t1 : 'J');
            table[tPos + 1] = (int)(value1 >> 32);
            table[tPos + 2] = (int)value1;
         }
         else {
            table[tPos + 0] = 0x50000 | 'Z';
            table[tPos + 1] = -1;
            table[tPos + 2] = cmpResult? 1:0;
         }
         return 0;
      } // long
      // Narrow types are folded in 32-bit int arithmetic, and the result is tagged 'I' rather than
      // the narrow type.
      if ((targetType == 'I')
      || (targetType == 'S')
      || (targetType == 'C')
      || (targetType == 'B')
      || (targetType == 'Z') ) {
         switch(operator) {
         case '+': w1 += w2; break;
         case '-': w1 -= w2; break;
         case '*': w1 *= w2; break;
         case '/': w1 /= w2; break;
         case '%': w1 %= w2; break;
         case '&': w1 &= w2; break;
         case '|': w1 |= w2; break;
         case '^': w1 ^= w2; break;
         case 'O': w1 >>= w2; break; // >>
         case 'P': w1 <<= w2; break; // <<
         case 'Q': w1 >>>= w2; break; // >>>
         default:
            isCmp = true;
            error = false;
            switch (operator) {
            case '>':   cmpResult = w1 >  w2; break; 
            case '<':   cmpResult = w1 <  w2; break; 
            case 'T':   cmpResult = w1 == w2; break; // ==
            case 'U':   cmpResult = w1 != w2; break; // !=
            case 'R':   cmpResult = w1 >= w2; break; // >=
            case 'S':   cmpResult = w1 <= w2; break; // <=
            default: error = true;
            }
         }
         if (error) { System.out.println("Invalid operator '"+((char)operator)+'\''); return -1; }
         if (!isCmp) {
            table[tPos + 0] = 0x50000 |
               ((operator == 'O' ||
               operator == 'P' ||
               operator == 'Q')? t1 : 'I');
            table[tPos + 2] = w1;
         }
         else {
            table[tPos + 0] = 0x50000 | 'Z';
            table[tPos + 1] = -1;
            table[tPos + 2] = cmpResult? 1:0;
         }
         return 0;
      } //int like (targetType)
      // A target type not handled above fails hard instead of returning -1.
      throw new Error("What data type are you giving?");
   }
    
    void patchJumps(int[] table, int currentDepthPtr, byte[] code, int dest, int romStart) {
      
      if (table[currentDepthPtr] != 1) {
         // mark the head entry and invert its branch opcode
         table[currentDepthPtr] = 1;
         // The mark set just above makes sure the opcode before the head's operand is inverted
         // only once.
         byte opCode = code[table[currentDepthPtr + 1] - 1 + romStart]; 
         code[table[currentDepthPtr + 1] - 1 + romStart] = invertOpcode(opCode); } 
      // Only entries marked 1 are patched and unlinked; the others stay in the chain. When the
      // head itself is patched, prev equals pos and the unlink changes nothing.
      for(int prev = currentDepthPtr, pos = currentDepthPtr; pos >= 0; ){
         if (table[pos]== 1) {
            int jumpOffset = table[pos + 1];
            // The offset is computed before romStart is added, so it is relative within the
            // method, while the write lands at the absolute position in code.
            int off = dest - jumpOffset + 1;
            jumpOffset += romStart;
            code[jumpOffset++] = (byte) (off >> 8);
            code[jumpOffset] = (byte) off;
            table[prev + 2] = table[pos+2]; //unlink
            table[pos] = 0;
         } else { prev = pos; }
         pos = table[pos + 2];
      } 
   }
    void patchJumpsTo(int[] table, int currentDepthPtr, int depth, byte[] code, int romStart) {
      if (table[currentDepthPtr] != depth) {
         // mark the head entry and invert its branch opcode
         table[currentDepthPtr] = depth;
         byte opCode = code[table[currentDepthPtr + 1] - 1]; 
         code[table[currentDepthPtr + 1] - 1] = invertOpcode(opCode); } 
      // The walk starts after the head, which is never patched here. Entries of another depth are
      // pointed back at romStart and unlinked; entries of the same depth stay.
      for(int pos = table[currentDepthPtr + 2], prev = currentDepthPtr;
          pos >= 0; pos = table[pos + 2]) { 
         if (table[pos] != depth) {
            int jumpOffset = table[pos + 1];
            int off = romStart - (jumpOffset) + 1;
            code[jumpOffset++] = (byte) (off >> 8);
            code[jumpOffset] = (byte) off;
            table[prev + 2] = table[pos+2]; //unlink
            table[pos] = 0;
         } else { prev = pos; }
      } 
   }
    
    int emitStringConstant(aclass cfile, int[] table,
            int tPos, byte[] zbuf, byte[] code, int p, int pAfter) {
        // add the string constant in the cpool and its utf8 entry
        int entry = cfile.addConstant(8, null, 0, 
                               cfile.addConstant(1, zbuf, table[tPos + 1], table[tPos + 2], table[tPos + 3]),
                               0
                               );
        if (pAfter > 0) {
            // Bytes already emitted between p and pAfter move right by the length of the LDC or
            // LDC_W, so the load lands ahead of them. The return is then pAfter plus that length.
            System.arraycopy(code, p, code, p + ((entry < 256)? 2:3), pAfter - p);
        }
        // LDC has a one-byte constant-pool index, so indexes of 256 and up need LDC_W.
        if (entry < 256) {
           code[p++] = 18; // LDC
           code[p++] = (byte)entry;
        } else {
           code[p++] = 19; // LDC_W
           code[p++] = (byte)(entry>>8);
           code[p++] = (byte)(entry);
        }
        table[tPos + 0] = 0x40000 | 'L';
        table[tPos + 1] = 1;
        table[tPos + 2] = 0;
        int p2;
        if (pAfter > 0) {
           p2 = pAfter+ ((entry < 256)? 2:3);
        } else { p2 = p; }
        return p2;
    }
    
    int emitLoadConstant(classmanager cmanager, aclass cfile,
                  byte[] code, int p, int type, int cidx, int arrays, int lastDims){
      int arrayStar = arrays + lastDims;
      // One dimension uses anewarray with a two-byte class index, or newarray whose one-byte
      // operand is cidx as the primitive type code.
      if (arrayStar == 1) {
         code[p++] = (type == 'L')? (byte) 189 : (byte) 188 ; // anewarray / newarray
         if (type == 'L') {
            Object clo = cmanager.cs[cidx];
            cit oc = (clo instanceof cit)? (cit) clo
               : cmanager.loadClass(cidx);
            int itemIndex = oc.classRef;
            // A classRef at or below zero holds the negated class-name index. Once the Class
            // entry is added, its index is stored back so later calls reuse it.
            if (itemIndex <= 0) { //not resolved
               int nameLen, nidx;
               byte[] name = cmanager.classNames[nidx = -itemIndex];
               nameLen = name.length;
               itemIndex = oc.classRef = cfile.addConstant(7, null, 0, 
                                     cfile.addConstant(1, name, 0, nameLen, cmanager.classHashes[nidx]),                    
                                     0);
            }
            code[p++] = (byte)(itemIndex >> 8);
            code[p++] = (byte)itemIndex;
         }
         else code[p++] = (byte)cidx;
      }
      else {
         // Any other count uses multianewarray. Its last byte is arrays, the dimensions actually
         // given, while arrayStar also counts the trailing ones.
         code[p++] = (byte) 197; //multianewarray
         int desc = buildDescriptor(type, cidx, arrayStar, cmanager);
         code[p++] = (byte)(desc >> 8); code[p++] = (byte)desc;
         code[p++] = (byte)arrays; //dimensions
      }
      return p;
   }
    
    int resolve(byte[] code, int p, int[] table, int tPos, byte[] zbuf, 
                int[] pbuf, int ip, localvartable lvt,
                aclass cfile, classmanager cmanager, 
                boolean assignmentRHS, boolean expectedPointerType){
      int w0 = table[tPos];
      int w2 = table[tPos+2];
      int arrays = 0; //number of '.' separators
      // A low half of 337 marks a dotted name, with the count of dots in the upper half.
      if ((w0 & 0xffff) == 337) {
         arrays = w0 >> 16;
      }

      int namePos = table[tPos + 1];
      
      int i = namePos;
      int ip2 = table[tPos + 3];
      int frame = 0, offset = 0;
      
      // This leaves i just past the first '.', so locals and class names are looked up by the
      // first segment only.
      if (arrays > 0) { for (;( zbuf[i++] != '.'); /*nothing*/);}
      
      // local variables first
      le le = (lvt == null)? 
         null : lvt.get(zbuf, table[tPos + 1], (arrays > 0)?(i - namePos - 1):w2, ip2);
      if (le != null) {
         int type = le.type;
         int dims = le.dims;
         int ain = le.subType;
         frame = le.slot;
         boolean wideFrame = (frame < 4) ? false : true;
         offset = le.loadStore;
         if (expectedPointerType || arrays != 0) {
            if (! wideFrame) {
               code[p++] = (byte)(offset >> 8);
            }
            else {
               // Indexes above 255 need the WIDE prefix and a two-byte index.
               boolean veryWideFrame = (frame <= 255) ?false : true ;
               if (veryWideFrame) { 
                  code[p++] = (byte)196; // WIDE
               }
               code[p++] = (byte)(offset >> 8);
               if (veryWideFrame) {
                  code[p++] = (byte)(frame >> 8);
               }
               code[p++] = (byte)(frame);
            }
         }
         if (arrays == 0) {
            // A local resolves to the record [0x10000|type, ain, dims, frame<<16|offset].
            table[tPos] = 0x10000 | type; table[tPos + 1] = ain;
            table[tPos + 2] = dims;
            table[tPos + 3] = (frame << 16 )| offset;
            return p;
         }
         else { 
            // The segments after the first are resolved against the local, with one dot fewer;
            // a local with dimensions (dims) as an array, whatever its element class.
            return emitFieldAccess(0, true,
               table, tPos, null, dims > 0 ? -1 : ain, cmanager, zbuf, i, w2 - (i - namePos),
               code, p, arrays - 1, pbuf, ip, assignmentRHS, expectedPointerType);
         }
      }
      // then members of the current class
      int actResult ;
      // A non-negative result means a member matched, and p is already past whatever it emitted.
      if ((actResult = emitFieldAccess(42, false, table, tPos, cfile, cfile.classRef,
                     cmanager, zbuf, table[tPos + 1], w2, code, p, arrays, 
                     pbuf, ip, assignmentRHS, expectedPointerType)) >= 0) {
         return actResult;
      }
      // then class names, turning '.' into '/' one part at a time
      table[tPos + 2] = (arrays > 0) ? (i - namePos - 1) :w2;
      int ip3 = cmanager.resolveQualifiedName(zbuf, table, tPos + 1);
      if (ip3 < 0) {
         int nameEnd = table[tPos + 1] + w2;
         int h = ip2;
         while (true) {
            // Each failed try joins the next segment with '/' and retries as a longer qualified
            // class name.
            zbuf[i - 1] = '/';
            arrays--;
            h += '/';
            byte b;
            while (i < nameEnd && (b = zbuf[i++]) != '.') {
               h += b & 255;
            }
            if (i != nameEnd) {
               table[tPos + 2] = i - namePos - 1;
               table[tPos + 3] = h;
               ip3 = cmanager.resolveClassName(zbuf, table, tPos + 1);
               if (ip3 < 0) {
                  continue;
               }
            }
            if (ip3 < 0) {
               // On failure p is returned unchanged, and table[tPos + 2] keeps the length last
               // tried.
               lexer.printSegment("unresolved name: ", zbuf, namePos, w2);
               errorCount++;
               return p;
            }
            break;
         }
      }
      if (arrays > 0) {
         return emitFieldAccess(0, true,
            table, tPos, null, ip3, cmanager, zbuf, i, w2 - (i - namePos),
            code, p, arrays - 1, pbuf, ip, assignmentRHS, expectedPointerType);
      }
      // A class name resolves to an 'L' record that holds the class index and no slot.
      table[tPos] = 0xf0000 | 'L';
      table[tPos + 1] = ip3;
      table[tPos + 2] = 0;
      return p;
   }
 

}
