/*
 * Rebuilds a fixed 1127-byte array by searching, one position at a time, for the byte value whose
 * insertion makes a short hash of the whole buffer equal a value written in the source. sha1Int
 * reduces the SHA-1 digest of a buffer to an int, and getAuthData calls it for every candidate,
 * always over the entire array. The steps share one local array and must run in index order. A
 * step can only match when every earlier byte holds the value its own step settled on and every
 * later byte is still zero, so reordering or skipping a step changes the outcome of all later
 * ones. Nothing is kept between calls: each call repeats the full search and returns a new array.
 */
package com.weldabex.faceunity;

public class authpack {

    // First four bytes of the SHA-1 digest as a big-endian int; 0 if hashing fails.
    public static int sha1Int(byte[] input) {
        // A new MessageDigest is obtained on every call, so calls share no digest state and need
        // no reset between uses.
        try {
            // getInstance throws if no provider offers this algorithm name; that exception lands
            // in the catch below and the method reports 0.
            java.security.MessageDigest digest = java.security.MessageDigest.getInstance("SHA1");
            // digest hashes the whole input in one pass and returns the 20-byte SHA-1 result; only
            // its first four bytes are used below.
            byte[] bytes = digest.digest(input);
            // Masking with 0xff stops sign extension: a digest byte of -1 becomes 255 here instead
            // of spreading ones across the int.
            int value = (bytes[0] & 0xff);
            // Each shift moves the bytes collected so far up by eight bits before the next byte is
            // added into the low eight bits.
            value = (value <<8) + (bytes[1] & 0xff);
            value = (value <<8) + (bytes[2] & 0xff);
            // Worked example: digest bytes 0x12, 0x34, 0x56, 0x78 give 0x12345678, which is
            // 305419896. A first byte of 0x80 or more lands in the sign bit and makes the result
            // negative, which is why many expected values in getAuthData are negative.
            value = (value <<8) + (bytes[3] & 0xff);
            // The remaining 16 digest bytes are dropped, so two different buffers can share a
            // result; a search step only needs this value to single out one byte among a few dozen
            // tries.
            return value;
        } catch (Exception e) {
            // A failed hash reads as 0, so during a failure a search loop can stop early only if
            // its expected value is 0; otherwise it runs to its last candidate.
            return 0;
        }
    }


    // Rebuilds the data one byte at a time: each position takes the first value in its range
    // for which the hash of the whole buffer matches the expected one.
    public static byte[] getAuthData() {

        // A new Java array starts all zero, and there is one search step below for each index from
        // 0 to 1126. Every check hashes all 1127 bytes, including the zero tail that later steps
        // have not filled yet.
        byte[] pack = new byte[1127];

        // Tries 8 values. Each step writes a candidate, hashes the whole buffer and stops at the
        // first match; if nothing matches, the last candidate stays in place, here -87, and the
        // next step still runs. Every bound lies within -128..127, so the byte cast keeps the
        // value unchanged.
        for (int i = -94; i < -86; i++) {
            pack[0] = (byte)i;
            // The comparison uses the whole buffer, so it depends on this byte, on every earlier
            // byte and on the zeros still in the later positions.
            if (sha1Int(pack) == -254110749) { 
				// Breaking keeps the matching value in pack[0]; continuing would overwrite it with
				// the next candidate.
				break;
            }
        }

        // 11 tries; a miss leaves -92.
        for (int i = -102; i < -91; i++) {
            pack[1] = (byte)i;
            // This expected value only matches if pack[0] settled on its own matching value, since
            // that byte is part of the hashed buffer.
            if (sha1Int(pack) == 2013885064) {
				break;
            }
        }

        // 12 tries; a miss leaves 99.
        for (int i = 88; i < 100; i++) {
            pack[2] = (byte)i;
            if (sha1Int(pack) == 1589308239) {
				break;
            }
        }

        // 14 tries; a miss leaves -106.
        for (int i = -119; i < -105; i++) {
            pack[3] = (byte)i;
            if (sha1Int(pack) == 1593110735) {
				break;
            }
        }

        // 14 tries; a miss leaves -107.
        for (int i = -120; i < -106; i++) {
            pack[4] = (byte)i;
            if (sha1Int(pack) == -409685581) {
				break;
            }
        }

        // 19 tries; a miss leaves 44.
        for (int i = 26; i < 45; i++) {
            pack[5] = (byte)i;
            if (sha1Int(pack) == -1407050036) {
				break;
            }
        }

        // 9 tries; a miss leaves -82.
        for (int i = -90; i < -81; i++) {
            pack[6] = (byte)i;
            if (sha1Int(pack) == 1760253579) {
				break;
            }
        }

        // 29 tries, running from negative to positive values; a miss leaves 9.
        for (int i = -19; i < 10; i++) {
            pack[7] = (byte)i;
            if (sha1Int(pack) == 459575678) {
				break;
            }
        }

        // 5 tries, up to 127, the largest byte value; a miss leaves 127.
        for (int i = 123; i < 128; i++) {
            pack[8] = (byte)i;
            if (sha1Int(pack) == 1068111189) {
				break;
            }
        }

        // 24 tries; a miss leaves 123.
        for (int i = 100; i < 124; i++) {
            pack[9] = (byte)i;
            if (sha1Int(pack) == 232149756) {
				break;
            }
        }

        // 9 tries, starting at -128, the smallest byte value; a miss leaves -120.
        for (int i = -128; i < -119; i++) {
            pack[10] = (byte)i;
            if (sha1Int(pack) == 1665741389) {
				break;
            }
        }

        // 20 tries; a miss leaves 122.
        for (int i = 103; i < 123; i++) {
            pack[11] = (byte)i;
            if (sha1Int(pack) == 2108054436) {
				break;
            }
        }

        // 15 tries; a miss leaves -53.
        for (int i = -67; i < -52; i++) {
            pack[12] = (byte)i;
            if (sha1Int(pack) == -977733304) {
				break;
            }
        }

        // 15 tries; a miss leaves 3.
        for (int i = -11; i < 4; i++) {
            pack[13] = (byte)i;
            if (sha1Int(pack) == 1677797130) {
				break;
            }
        }

        // 14 tries; a miss leaves 59.
        for (int i = 46; i < 60; i++) {
            pack[14] = (byte)i;
            if (sha1Int(pack) == 1451805402) {
				break;
            }
        }

        // 22 tries; a miss leaves -54.
        for (int i = -75; i < -53; i++) {
            pack[15] = (byte)i;
            if (sha1Int(pack) == 1076417835) {
				break;
            }
        }

        // 15 tries; a miss leaves 124.
        for (int i = 110; i < 125; i++) {
            pack[16] = (byte)i;
            if (sha1Int(pack) == -290055772) {
				break;
            }
        }

        // 9 tries; a miss leaves -35.
        for (int i = -43; i < -34; i++) {
            pack[17] = (byte)i;
            if (sha1Int(pack) == -516699018) {
				break;
            }
        }

        // 4 tries; a miss leaves -125.
        for (int i = -128; i < -124; i++) {
            pack[18] = (byte)i;
            if (sha1Int(pack) == -1099238186) {
				break;
            }
        }

        // 18 tries; a miss leaves -83.
        for (int i = -100; i < -82; i++) {
            pack[19] = (byte)i;
            if (sha1Int(pack) == -1924927405) {
				break;
            }
        }

        // 15 tries; a miss leaves 33.
        for (int i = 19; i < 34; i++) {
            pack[20] = (byte)i;
            if (sha1Int(pack) == 662071939) {
				break;
            }
        }

        // 12 tries; a miss leaves -94.
        for (int i = -105; i < -93; i++) {
            pack[21] = (byte)i;
            if (sha1Int(pack) == 1971751210) {
				break;
            }
        }

        // 11 tries; a miss leaves 74.
        for (int i = 64; i < 75; i++) {
            pack[22] = (byte)i;
            if (sha1Int(pack) == -659478613) {
				break;
            }
        }

        // 12 tries; a miss leaves -80.
        for (int i = -91; i < -79; i++) {
            pack[23] = (byte)i;
            if (sha1Int(pack) == -982225726) {
				break;
            }
        }

        // 17 tries; a miss leaves -73.
        for (int i = -89; i < -72; i++) {
            pack[24] = (byte)i;
            if (sha1Int(pack) == 1514660783) {
				break;
            }
        }

        // 17 tries; a miss leaves -69.
        for (int i = -85; i < -68; i++) {
            pack[25] = (byte)i;
            if (sha1Int(pack) == 870977351) {
				break;
            }
        }

        // 20 tries; a miss leaves -7.
        for (int i = -26; i < -6; i++) {
            pack[26] = (byte)i;
            if (sha1Int(pack) == 1878458541) {
				break;
            }
        }

        // 25 tries; a miss leaves -104.
        for (int i = -128; i < -103; i++) {
            pack[27] = (byte)i;
            if (sha1Int(pack) == -1663252511) {
				break;
            }
        }

        // Only 2 tries, 30 and 31; a miss leaves 31.
        for (int i = 30; i < 32; i++) {
            pack[28] = (byte)i;
            if (sha1Int(pack) == -634523981) {
				break;
            }
        }

        // 12 tries; a miss leaves 41.
        for (int i = 30; i < 42; i++) {
            pack[29] = (byte)i;
            if (sha1Int(pack) == -364840906) {
				break;
            }
        }

        // 20 tries; a miss leaves 21.
        for (int i = 2; i < 22; i++) {
            pack[30] = (byte)i;
            if (sha1Int(pack) == 2111358757) {
				break;
            }
        }

        // 21 tries; a miss leaves 44.
        for (int i = 24; i < 45; i++) {
            pack[31] = (byte)i;
            if (sha1Int(pack) == 1195689119) {
				break;
            }
        }

        // 21 tries; a miss leaves 127.
        for (int i = 107; i < 128; i++) {
            pack[32] = (byte)i;
            if (sha1Int(pack) == -942685870) {
				break;
            }
        }

        // 10 tries; a miss leaves -42.
        for (int i = -51; i < -41; i++) {
            pack[33] = (byte)i;
            if (sha1Int(pack) == -1022035332) {
				break;
            }
        }

        // 5 tries; a miss leaves -110.
        for (int i = -114; i < -109; i++) {
            pack[34] = (byte)i;
            if (sha1Int(pack) == 463976137) {
				break;
            }
        }

        // 9 tries; a miss leaves -11.
        for (int i = -19; i < -10; i++) {
            pack[35] = (byte)i;
            if (sha1Int(pack) == -488271035) {
				break;
            }
        }

        // 12 tries; a miss leaves -10.
        for (int i = -21; i < -9; i++) {
            pack[36] = (byte)i;
            if (sha1Int(pack) == -551205153) {
				break;
            }
        }

        // 13 tries; a miss leaves 67.
        for (int i = 55; i < 68; i++) {
            pack[37] = (byte)i;
            if (sha1Int(pack) == 378755944) {
				break;
            }
        }

        // 7 tries; a miss leaves 123.
        for (int i = 117; i < 124; i++) {
            pack[38] = (byte)i;
            if (sha1Int(pack) == -1012120308) {
				break;
            }
        }

        // 14 tries; a miss leaves -115.
        for (int i = -128; i < -114; i++) {
            pack[39] = (byte)i;
            if (sha1Int(pack) == 1166457716) {
				break;
            }
        }

        // 8 tries; a miss leaves 8.
        for (int i = 1; i < 9; i++) {
            pack[40] = (byte)i;
            if (sha1Int(pack) == -261914579) {
				break;
            }
        }

        // 13 tries; a miss leaves 122.
        for (int i = 110; i < 123; i++) {
            pack[41] = (byte)i;
            if (sha1Int(pack) == -1667414281) {
				break;
            }
        }

        // 12 tries; a miss leaves 19.
        for (int i = 8; i < 20; i++) {
            pack[42] = (byte)i;
            if (sha1Int(pack) == -845608648) {
				break;
            }
        }

        // 24 tries; a miss leaves -69.
        for (int i = -92; i < -68; i++) {
            pack[43] = (byte)i;
            if (sha1Int(pack) == -1807320685) {
				break;
            }
        }

        // 13 tries; a miss leaves -54.
        for (int i = -66; i < -53; i++) {
            pack[44] = (byte)i;
            if (sha1Int(pack) == 1356467359) {
				break;
            }
        }

        // 11 tries; a miss leaves 56.
        for (int i = 46; i < 57; i++) {
            pack[45] = (byte)i;
            if (sha1Int(pack) == 2073512377) {
				break;
            }
        }

        // 11 tries; a miss leaves 37.
        for (int i = 27; i < 38; i++) {
            pack[46] = (byte)i;
            if (sha1Int(pack) == -825155375) {
				break;
            }
        }

        // 10 tries; a miss leaves -83.
        for (int i = -92; i < -82; i++) {
            pack[47] = (byte)i;
            if (sha1Int(pack) == -764946118) {
				break;
            }
        }

        // 28 tries; a miss leaves -48.
        for (int i = -75; i < -47; i++) {
            pack[48] = (byte)i;
            if (sha1Int(pack) == -1885954883) {
				break;
            }
        }

        // 16 tries; a miss leaves 127.
        for (int i = 112; i < 128; i++) {
            pack[49] = (byte)i;
            if (sha1Int(pack) == -100630561) {
				break;
            }
        }

        // 24 tries; a miss leaves 48.
        for (int i = 25; i < 49; i++) {
            pack[50] = (byte)i;
            if (sha1Int(pack) == 2086972418) {
				break;
            }
        }

        // 19 tries; a miss leaves -7.
        for (int i = -25; i < -6; i++) {
            pack[51] = (byte)i;
            if (sha1Int(pack) == -1450847917) {
				break;
            }
        }

        // 10 tries; a miss leaves 127.
        for (int i = 118; i < 128; i++) {
            pack[52] = (byte)i;
            if (sha1Int(pack) == -189251304) {
				break;
            }
        }

        // 29 tries; a miss leaves -94.
        for (int i = -122; i < -93; i++) {
            pack[53] = (byte)i;
            if (sha1Int(pack) == -1088229742) {
				break;
            }
        }

        // 25 tries; a miss leaves -34.
        for (int i = -58; i < -33; i++) {
            pack[54] = (byte)i;
            if (sha1Int(pack) == -479869975) {
				break;
            }
        }

        // 17 tries; a miss leaves 127.
        for (int i = 111; i < 128; i++) {
            pack[55] = (byte)i;
            if (sha1Int(pack) == 259092425) {
				break;
            }
        }

        // 20 tries; a miss leaves -109.
        for (int i = -128; i < -108; i++) {
            pack[56] = (byte)i;
            if (sha1Int(pack) == -1471967753) {
				break;
            }
        }

        // 14 tries; a miss leaves -94.
        for (int i = -107; i < -93; i++) {
            pack[57] = (byte)i;
            if (sha1Int(pack) == -263817613) {
				break;
            }
        }

        // 14 tries; a miss leaves -7.
        for (int i = -20; i < -6; i++) {
            pack[58] = (byte)i;
            if (sha1Int(pack) == 1483432334) {
				break;
            }
        }

        // 4 tries; a miss leaves -88.
        for (int i = -91; i < -87; i++) {
            pack[59] = (byte)i;
            if (sha1Int(pack) == 894582084) {
				break;
            }
        }

        // 7 tries; a miss leaves -25.
        for (int i = -31; i < -24; i++) {
            pack[60] = (byte)i;
            if (sha1Int(pack) == -1718605280) {
				break;
            }
        }

        // 28 tries; a miss leaves 90.
        for (int i = 63; i < 91; i++) {
            pack[61] = (byte)i;
            if (sha1Int(pack) == 1084723136) {
				break;
            }
        }

        // 23 tries; a miss leaves -81.
        for (int i = -103; i < -80; i++) {
            pack[62] = (byte)i;
            if (sha1Int(pack) == -1900015933) {
				break;
            }
        }

        // 11 tries; a miss leaves -59.
        for (int i = -69; i < -58; i++) {
            pack[63] = (byte)i;
            if (sha1Int(pack) == -1765606733) {
				break;
            }
        }

        // 8 tries; a miss leaves -29.
        for (int i = -36; i < -28; i++) {
            pack[64] = (byte)i;
            if (sha1Int(pack) == 850779058) {
				break;
            }
        }

        // 6 tries; a miss leaves 87.
        for (int i = 82; i < 88; i++) {
            pack[65] = (byte)i;
            if (sha1Int(pack) == -600124959) {
				break;
            }
        }

        // 12 tries; a miss leaves 17.
        for (int i = 6; i < 18; i++) {
            pack[66] = (byte)i;
            if (sha1Int(pack) == -1123697896) {
				break;
            }
        }

        // 4 tries; a miss leaves -71.
        for (int i = -74; i < -70; i++) {
            pack[67] = (byte)i;
            if (sha1Int(pack) == -1815237031) {
				break;
            }
        }

        // 20 tries; a miss leaves 113.
        for (int i = 94; i < 114; i++) {
            pack[68] = (byte)i;
            if (sha1Int(pack) == -1033279828) {
				break;
            }
        }

        // 23 tries; a miss leaves 20.
        for (int i = -2; i < 21; i++) {
            pack[69] = (byte)i;
            if (sha1Int(pack) == 74184387) {
				break;
            }
        }

        // 20 tries; a miss leaves -61.
        for (int i = -80; i < -60; i++) {
            pack[70] = (byte)i;
            if (sha1Int(pack) == 1280995818) {
				break;
            }
        }

        // 29 tries; a miss leaves 9.
        for (int i = -19; i < 10; i++) {
            pack[71] = (byte)i;
            if (sha1Int(pack) == 1304398953) {
				break;
            }
        }

        // 16 tries; a miss leaves -56.
        for (int i = -71; i < -55; i++) {
            pack[72] = (byte)i;
            if (sha1Int(pack) == 86030263) {
				break;
            }
        }

        // 10 tries; a miss leaves 8.
        for (int i = -1; i < 9; i++) {
            pack[73] = (byte)i;
            if (sha1Int(pack) == -1914624774) {
				break;
            }
        }

        // 6 tries; a miss leaves 18.
        for (int i = 13; i < 19; i++) {
            pack[74] = (byte)i;
            if (sha1Int(pack) == -1840045573) {
				break;
            }
        }

        // 9 tries; a miss leaves 100.
        for (int i = 92; i < 101; i++) {
            pack[75] = (byte)i;
            if (sha1Int(pack) == 1188453340) {
				break;
            }
        }

        // 8 tries; a miss leaves 78.
        for (int i = 71; i < 79; i++) {
            pack[76] = (byte)i;
            if (sha1Int(pack) == -1716673605) {
				break;
            }
        }

        // 21 tries; a miss leaves -63.
        for (int i = -83; i < -62; i++) {
            pack[77] = (byte)i;
            if (sha1Int(pack) == 1483223885) {
				break;
            }
        }

        // 10 tries; a miss leaves -119.
        for (int i = -128; i < -118; i++) {
            pack[78] = (byte)i;
            if (sha1Int(pack) == 1278854252) {
				break;
            }
        }

        // 17 tries; a miss leaves 117.
        for (int i = 101; i < 118; i++) {
            pack[79] = (byte)i;
            if (sha1Int(pack) == -60533041) {
				break;
            }
        }

        // 18 tries; a miss leaves 102.
        for (int i = 85; i < 103; i++) {
            pack[80] = (byte)i;
            if (sha1Int(pack) == -1419965434) {
				break;
            }
        }

        // 22 tries; a miss leaves 14.
        for (int i = -7; i < 15; i++) {
            pack[81] = (byte)i;
            if (sha1Int(pack) == -1790271826) {
				break;
            }
        }

        // 17 tries; a miss leaves -48.
        for (int i = -64; i < -47; i++) {
            pack[82] = (byte)i;
            if (sha1Int(pack) == -10081589) {
				break;
            }
        }

        // 15 tries; a miss leaves 120.
        for (int i = 106; i < 121; i++) {
            pack[83] = (byte)i;
            if (sha1Int(pack) == -1738689696) {
				break;
            }
        }

        // 25 tries; a miss leaves -10.
        for (int i = -34; i < -9; i++) {
            pack[84] = (byte)i;
            if (sha1Int(pack) == -307899037) {
				break;
            }
        }

        // 16 tries; a miss leaves 10.
        for (int i = -5; i < 11; i++) {
            pack[85] = (byte)i;
            if (sha1Int(pack) == 752362480) {
				break;
            }
        }

        // 15 tries; a miss leaves -81.
        for (int i = -95; i < -80; i++) {
            pack[86] = (byte)i;
            if (sha1Int(pack) == 1303877628) {
				break;
            }
        }

        // 25 tries, stopping short of 0; a miss leaves -1.
        for (int i = -25; i < 0; i++) {
            pack[87] = (byte)i;
            if (sha1Int(pack) == -1724881852) {
				break;
            }
        }

        // 18 tries; a miss leaves -69.
        for (int i = -86; i < -68; i++) {
            pack[88] = (byte)i;
            if (sha1Int(pack) == 689451112) {
				break;
            }
        }

        // 13 tries; a miss leaves -56.
        for (int i = -68; i < -55; i++) {
            pack[89] = (byte)i;
            if (sha1Int(pack) == 275944925) {
				break;
            }
        }

        // 20 tries; a miss leaves 6.
        for (int i = -13; i < 7; i++) {
            pack[90] = (byte)i;
            if (sha1Int(pack) == -1299018303) {
				break;
            }
        }

        // 6 tries; a miss leaves 92.
        for (int i = 87; i < 93; i++) {
            pack[91] = (byte)i;
            if (sha1Int(pack) == -794830440) {
				break;
            }
        }

        // 15 tries; a miss leaves -101.
        for (int i = -115; i < -100; i++) {
            pack[92] = (byte)i;
            if (sha1Int(pack) == -1166801904) {
				break;
            }
        }

        // 17 tries; a miss leaves 53.
        for (int i = 37; i < 54; i++) {
            pack[93] = (byte)i;
            if (sha1Int(pack) == 1201165456) {
				break;
            }
        }

        // 16 tries; a miss leaves 84.
        for (int i = 69; i < 85; i++) {
            pack[94] = (byte)i;
            if (sha1Int(pack) == -1040563394) {
				break;
            }
        }

        // 8 tries; a miss leaves -120.
        for (int i = -127; i < -119; i++) {
            pack[95] = (byte)i;
            if (sha1Int(pack) == 2084599711) {
				break;
            }
        }

        // 5 tries; a miss leaves 105.
        for (int i = 101; i < 106; i++) {
            pack[96] = (byte)i;
            if (sha1Int(pack) == 566363180) {
				break;
            }
        }

        // 11 tries; a miss leaves 32.
        for (int i = 22; i < 33; i++) {
            pack[97] = (byte)i;
            if (sha1Int(pack) == -1554343075) {
				break;
            }
        }

        // 21 tries; a miss leaves -71.
        for (int i = -91; i < -70; i++) {
            pack[98] = (byte)i;
            if (sha1Int(pack) == -1591030790) {
				break;
            }
        }

        // 17 tries; a miss leaves 24.
        for (int i = 8; i < 25; i++) {
            pack[99] = (byte)i;
            if (sha1Int(pack) == -679432735) {
				break;
            }
        }

        // 28 tries; a miss leaves -28.
        for (int i = -55; i < -27; i++) {
            pack[100] = (byte)i;
            if (sha1Int(pack) == 440473228) {
				break;
            }
        }

        // 17 tries; a miss leaves -17.
        for (int i = -33; i < -16; i++) {
            pack[101] = (byte)i;
            if (sha1Int(pack) == 1636789870) {
				break;
            }
        }

        // 12 tries; a miss leaves 62.
        for (int i = 51; i < 63; i++) {
            pack[102] = (byte)i;
            if (sha1Int(pack) == 2005240786) {
				break;
            }
        }

        // 26 tries; a miss leaves 58.
        for (int i = 33; i < 59; i++) {
            pack[103] = (byte)i;
            if (sha1Int(pack) == 3608291) {
				break;
            }
        }

        // 14 tries; a miss leaves -3.
        for (int i = -16; i < -2; i++) {
            pack[104] = (byte)i;
            if (sha1Int(pack) == -2048176444) {
				break;
            }
        }

        // 9 tries; a miss leaves 127.
        for (int i = 119; i < 128; i++) {
            pack[105] = (byte)i;
            if (sha1Int(pack) == -983118779) {
				break;
            }
        }

        // 24 tries; a miss leaves -87.
        for (int i = -110; i < -86; i++) {
            pack[106] = (byte)i;
            if (sha1Int(pack) == 1544654419) {
				break;
            }
        }

        // 6 tries; a miss leaves -21.
        for (int i = -26; i < -20; i++) {
            pack[107] = (byte)i;
            if (sha1Int(pack) == 683827145) {
				break;
            }
        }

        // 8 tries; a miss leaves 61.
        for (int i = 54; i < 62; i++) {
            pack[108] = (byte)i;
            if (sha1Int(pack) == -1080945043) {
				break;
            }
        }

        // 15 tries; a miss leaves -95.
        for (int i = -109; i < -94; i++) {
            pack[109] = (byte)i;
            if (sha1Int(pack) == -175015784) {
				break;
            }
        }

        // 25 tries; a miss leaves -24.
        for (int i = -48; i < -23; i++) {
            pack[110] = (byte)i;
            if (sha1Int(pack) == -1659449492) {
				break;
            }
        }

        // 18 tries; a miss leaves -100.
        for (int i = -117; i < -99; i++) {
            pack[111] = (byte)i;
            if (sha1Int(pack) == -1775449838) {
				break;
            }
        }

        // 3 tries; a miss leaves -126.
        for (int i = -128; i < -125; i++) {
            pack[112] = (byte)i;
            if (sha1Int(pack) == 860512020) {
				break;
            }
        }

        // 9 tries; a miss leaves 79.
        for (int i = 71; i < 80; i++) {
            pack[113] = (byte)i;
            if (sha1Int(pack) == 856233032) {
				break;
            }
        }

        // 18 tries; a miss leaves 116.
        for (int i = 99; i < 117; i++) {
            pack[114] = (byte)i;
            if (sha1Int(pack) == -207973636) {
				break;
            }
        }

        // 7 tries; a miss leaves -122.
        for (int i = -128; i < -121; i++) {
            pack[115] = (byte)i;
            if (sha1Int(pack) == -770390913) {
				break;
            }
        }

        // 27 tries; a miss leaves -71.
        for (int i = -97; i < -70; i++) {
            pack[116] = (byte)i;
            if (sha1Int(pack) == 511824244) {
				break;
            }
        }

        // 18 tries; a miss leaves -25.
        for (int i = -42; i < -24; i++) {
            pack[117] = (byte)i;
            if (sha1Int(pack) == 28202251) {
				break;
            }
        }

        // 14 tries; a miss leaves 20.
        for (int i = 7; i < 21; i++) {
            pack[118] = (byte)i;
            if (sha1Int(pack) == -1322726305) {
				break;
            }
        }

        // 10 tries, stopping short of 0; a miss leaves -1.
        for (int i = -10; i < 0; i++) {
            pack[119] = (byte)i;
            if (sha1Int(pack) == 2030897714) {
				break;
            }
        }

        // 12 tries; a miss leaves 99.
        for (int i = 88; i < 100; i++) {
            pack[120] = (byte)i;
            if (sha1Int(pack) == 586494587) {
				break;
            }
        }

        // 8 tries. This step expects the same value as the pack[120] step. Once pack[120] has
        // matched, the candidate 0 puts the buffer back exactly as it was at that match, so unless
        // -2 or -1 happens to match first, the search stops at 0 and pack[121] stays zero.
        for (int i = -2; i < 6; i++) {
            pack[121] = (byte)i;
            if (sha1Int(pack) == 586494587) {
				break;
            }
        }

        // 24 tries; a miss leaves -22.
        for (int i = -45; i < -21; i++) {
            pack[122] = (byte)i;
            if (sha1Int(pack) == -345466700) {
				break;
            }
        }

        // 24 tries; a miss leaves 66.
        for (int i = 43; i < 67; i++) {
            pack[123] = (byte)i;
            if (sha1Int(pack) == 2086202031) {
				break;
            }
        }

        // 12 tries; a miss leaves 43.
        for (int i = 32; i < 44; i++) {
            pack[124] = (byte)i;
            if (sha1Int(pack) == -1075008030) {
				break;
            }
        }

        // 10 tries; a miss leaves -34.
        for (int i = -43; i < -33; i++) {
            pack[125] = (byte)i;
            if (sha1Int(pack) == -361382741) {
				break;
            }
        }

        // 8 tries; a miss leaves -120.
        for (int i = -127; i < -119; i++) {
            pack[126] = (byte)i;
            if (sha1Int(pack) == 435380999) {
				break;
            }
        }

        // 8 tries; a miss leaves 79.
        for (int i = 72; i < 80; i++) {
            pack[127] = (byte)i;
            if (sha1Int(pack) == -832152812) {
				break;
            }
        }

        // 16 tries; a miss leaves -76.
        for (int i = -91; i < -75; i++) {
            pack[128] = (byte)i;
            if (sha1Int(pack) == 351588113) {
				break;
            }
        }

        // 10 tries; a miss leaves -90.
        for (int i = -99; i < -89; i++) {
            pack[129] = (byte)i;
            if (sha1Int(pack) == -212645170) {
				break;
            }
        }

        // 15 tries; a miss leaves -13.
        for (int i = -27; i < -12; i++) {
            pack[130] = (byte)i;
            if (sha1Int(pack) == -1870777902) {
				break;
            }
        }

        // 12 tries; a miss leaves -56.
        for (int i = -67; i < -55; i++) {
            pack[131] = (byte)i;
            if (sha1Int(pack) == -1679159367) {
				break;
            }
        }

        // 25 tries; a miss leaves 17.
        for (int i = -7; i < 18; i++) {
            pack[132] = (byte)i;
            if (sha1Int(pack) == 49486102) {
				break;
            }
        }

        // 16 tries; a miss leaves 127.
        for (int i = 112; i < 128; i++) {
            pack[133] = (byte)i;
            if (sha1Int(pack) == -1307198311) {
				break;
            }
        }

        // 14 tries; a miss leaves -36.
        for (int i = -49; i < -35; i++) {
            pack[134] = (byte)i;
            if (sha1Int(pack) == -1413540566) {
				break;
            }
        }

        // 23 tries; a miss leaves -9.
        for (int i = -31; i < -8; i++) {
            pack[135] = (byte)i;
            if (sha1Int(pack) == -761907282) {
				break;
            }
        }

        // 28 tries; a miss leaves 92.
        for (int i = 65; i < 93; i++) {
            pack[136] = (byte)i;
            if (sha1Int(pack) == -890978528) {
				break;
            }
        }

        // 15 tries; a miss leaves -114.
        for (int i = -128; i < -113; i++) {
            pack[137] = (byte)i;
            if (sha1Int(pack) == -574903310) {
				break;
            }
        }

        // 16 tries; a miss leaves 63.
        for (int i = 48; i < 64; i++) {
            pack[138] = (byte)i;
            if (sha1Int(pack) == -824016773) {
				break;
            }
        }

        // 15 tries; a miss leaves 107.
        for (int i = 93; i < 108; i++) {
            pack[139] = (byte)i;
            if (sha1Int(pack) == -1284074091) {
				break;
            }
        }

        // 11 tries; a miss leaves -99.
        for (int i = -109; i < -98; i++) {
            pack[140] = (byte)i;
            if (sha1Int(pack) == -1000301025) {
				break;
            }
        }

        // 21 tries; a miss leaves 83.
        for (int i = 63; i < 84; i++) {
            pack[141] = (byte)i;
            if (sha1Int(pack) == 1364293696) {
				break;
            }
        }

        // 21 tries; a miss leaves -3.
        for (int i = -23; i < -2; i++) {
            pack[142] = (byte)i;
            if (sha1Int(pack) == -913640498) {
				break;
            }
        }

        // 19 tries; a miss leaves 41.
        for (int i = 23; i < 42; i++) {
            pack[143] = (byte)i;
            if (sha1Int(pack) == -1949875823) {
				break;
            }
        }

        // 4 tries; a miss leaves 127.
        for (int i = 124; i < 128; i++) {
            pack[144] = (byte)i;
            if (sha1Int(pack) == -942824852) {
				break;
            }
        }

        // 23 tries; a miss leaves -95.
        for (int i = -117; i < -94; i++) {
            pack[145] = (byte)i;
            if (sha1Int(pack) == 1955420039) {
				break;
            }
        }

        // 14 tries; a miss leaves 66.
        for (int i = 53; i < 67; i++) {
            pack[146] = (byte)i;
            if (sha1Int(pack) == -1413312442) {
				break;
            }
        }

        // 11 tries; a miss leaves 127.
        for (int i = 117; i < 128; i++) {
            pack[147] = (byte)i;
            if (sha1Int(pack) == -379808596) {
				break;
            }
        }

        // Only 2 tries, -128 and -127; a miss leaves -127.
        for (int i = -128; i < -126; i++) {
            pack[148] = (byte)i;
            if (sha1Int(pack) == -437697941) {
				break;
            }
        }

        // 12 tries; a miss leaves 55.
        for (int i = 44; i < 56; i++) {
            pack[149] = (byte)i;
            if (sha1Int(pack) == 575135878) {
				break;
            }
        }

        // 12 tries; a miss leaves 101.
        for (int i = 90; i < 102; i++) {
            pack[150] = (byte)i;
            if (sha1Int(pack) == -669473081) {
				break;
            }
        }

        // 16 tries; a miss leaves 3.
        for (int i = -12; i < 4; i++) {
            pack[151] = (byte)i;
            if (sha1Int(pack) == -716444957) {
				break;
            }
        }

        // 18 tries; a miss leaves 30.
        for (int i = 13; i < 31; i++) {
            pack[152] = (byte)i;
            if (sha1Int(pack) == 2129580268) {
				break;
            }
        }

        // 15 tries; a miss leaves -107.
        for (int i = -121; i < -106; i++) {
            pack[153] = (byte)i;
            if (sha1Int(pack) == 771197328) {
				break;
            }
        }

        // 13 tries; a miss leaves 66.
        for (int i = 54; i < 67; i++) {
            pack[154] = (byte)i;
            if (sha1Int(pack) == -1741748316) {
				break;
            }
        }

        // 20 tries; a miss leaves -31.
        for (int i = -50; i < -30; i++) {
            pack[155] = (byte)i;
            if (sha1Int(pack) == -1915723998) {
				break;
            }
        }

        // 7 tries; a miss leaves 10.
        for (int i = 4; i < 11; i++) {
            pack[156] = (byte)i;
            if (sha1Int(pack) == 1312913679) {
				break;
            }
        }

        // 11 tries; a miss leaves -117.
        for (int i = -127; i < -116; i++) {
            pack[157] = (byte)i;
            if (sha1Int(pack) == -1030756636) {
				break;
            }
        }

        // 29 tries; a miss leaves -78.
        for (int i = -106; i < -77; i++) {
            pack[158] = (byte)i;
            if (sha1Int(pack) == 1706645977) {
				break;
            }
        }

        // 9 tries; a miss leaves 92.
        for (int i = 84; i < 93; i++) {
            pack[159] = (byte)i;
            if (sha1Int(pack) == -1821550231) {
				break;
            }
        }

        // 21 tries; a miss leaves 30.
        for (int i = 10; i < 31; i++) {
            pack[160] = (byte)i;
            if (sha1Int(pack) == -135416670) {
				break;
            }
        }

        // 16 tries; a miss leaves -106.
        for (int i = -121; i < -105; i++) {
            pack[161] = (byte)i;
            if (sha1Int(pack) == 1744453223) {
				break;
            }
        }

        // 19 tries; a miss leaves 56.
        for (int i = 38; i < 57; i++) {
            pack[162] = (byte)i;
            if (sha1Int(pack) == -2115156358) {
				break;
            }
        }

        // 17 tries; a miss leaves 124.
        for (int i = 108; i < 125; i++) {
            pack[163] = (byte)i;
            if (sha1Int(pack) == 742559693) {
				break;
            }
        }

        // 6 tries; a miss leaves 94.
        for (int i = 89; i < 95; i++) {
            pack[164] = (byte)i;
            if (sha1Int(pack) == 1113904368) {
				break;
            }
        }

        // 4 tries; a miss leaves -63.
        for (int i = -66; i < -62; i++) {
            pack[165] = (byte)i;
            if (sha1Int(pack) == 494700869) {
				break;
            }
        }

        // 14 tries; a miss leaves 84.
        for (int i = 71; i < 85; i++) {
            pack[166] = (byte)i;
            if (sha1Int(pack) == 1471530515) {
				break;
            }
        }

        // 13 tries; a miss leaves 6.
        for (int i = -6; i < 7; i++) {
            pack[167] = (byte)i;
            if (sha1Int(pack) == 1884542083) {
				break;
            }
        }

        // 12 tries; a miss leaves -1.
        for (int i = -12; i < 0; i++) {
            pack[168] = (byte)i;
            if (sha1Int(pack) == 1338312505) {
				break;
            }
        }

        // 26 tries; a miss leaves 45.
        for (int i = 20; i < 46; i++) {
            pack[169] = (byte)i;
            if (sha1Int(pack) == -279411755) {
				break;
            }
        }

        // 18 tries; a miss leaves 12.
        for (int i = -5; i < 13; i++) {
            pack[170] = (byte)i;
            if (sha1Int(pack) == -1393229399) {
				break;
            }
        }

        // 27 tries; a miss leaves 108.
        for (int i = 82; i < 109; i++) {
            pack[171] = (byte)i;
            if (sha1Int(pack) == 60141171) {
				break;
            }
        }

        // 19 tries; a miss leaves -11.
        for (int i = -29; i < -10; i++) {
            pack[172] = (byte)i;
            if (sha1Int(pack) == -1973427591) {
				break;
            }
        }

        // 15 tries; a miss leaves 23.
        for (int i = 9; i < 24; i++) {
            pack[173] = (byte)i;
            if (sha1Int(pack) == -1761278224) {
				break;
            }
        }

        // 17 tries; a miss leaves -92.
        for (int i = -108; i < -91; i++) {
            pack[174] = (byte)i;
            if (sha1Int(pack) == 1864498166) {
				break;
            }
        }

        // Only 2 tries, 30 and 31; a miss leaves 31.
        for (int i = 30; i < 32; i++) {
            pack[175] = (byte)i;
            if (sha1Int(pack) == -2122153665) {
				break;
            }
        }

        // 20 tries; a miss leaves -54.
        for (int i = -73; i < -53; i++) {
            pack[176] = (byte)i;
            if (sha1Int(pack) == -745297654) {
				break;
            }
        }

        // 11 tries; a miss leaves 29.
        for (int i = 19; i < 30; i++) {
            pack[177] = (byte)i;
            if (sha1Int(pack) == 157116231) {
				break;
            }
        }

        // 17 tries; a miss leaves 40.
        for (int i = 24; i < 41; i++) {
            pack[178] = (byte)i;
            if (sha1Int(pack) == 1304992601) {
				break;
            }
        }

        // 21 tries; a miss leaves 76.
        for (int i = 56; i < 77; i++) {
            pack[179] = (byte)i;
            if (sha1Int(pack) == 1255539938) {
				break;
            }
        }

        // 25 tries; a miss leaves 8.
        for (int i = -16; i < 9; i++) {
            pack[180] = (byte)i;
            if (sha1Int(pack) == 1565963299) {
				break;
            }
        }

        // 16 tries; a miss leaves -5.
        for (int i = -20; i < -4; i++) {
            pack[181] = (byte)i;
            if (sha1Int(pack) == -1618214322) {
				break;
            }
        }

        // 10 tries; a miss leaves 82.
        for (int i = 73; i < 83; i++) {
            pack[182] = (byte)i;
            if (sha1Int(pack) == 2130112151) {
				break;
            }
        }

        // 14 tries; a miss leaves -31.
        for (int i = -44; i < -30; i++) {
            pack[183] = (byte)i;
            if (sha1Int(pack) == 881418264) {
				break;
            }
        }

        // 21 tries; a miss leaves 77.
        for (int i = 57; i < 78; i++) {
            pack[184] = (byte)i;
            if (sha1Int(pack) == -662940337) {
				break;
            }
        }

        // 9 tries; a miss leaves 55.
        for (int i = 47; i < 56; i++) {
            pack[185] = (byte)i;
            if (sha1Int(pack) == 755217646) {
				break;
            }
        }

        // 21 tries; a miss leaves -102.
        for (int i = -122; i < -101; i++) {
            pack[186] = (byte)i;
            if (sha1Int(pack) == -414472397) {
				break;
            }
        }

        // 21 tries; a miss leaves 94.
        for (int i = 74; i < 95; i++) {
            pack[187] = (byte)i;
            if (sha1Int(pack) == 1988222500) {
				break;
            }
        }

        // 25 tries; a miss leaves 95.
        for (int i = 71; i < 96; i++) {
            pack[188] = (byte)i;
            if (sha1Int(pack) == 180940199) {
				break;
            }
        }

        // 15 tries; a miss leaves -85.
        for (int i = -99; i < -84; i++) {
            pack[189] = (byte)i;
            if (sha1Int(pack) == -1443842375) {
				break;
            }
        }

        // 14 tries; a miss leaves 60.
        for (int i = 47; i < 61; i++) {
            pack[190] = (byte)i;
            if (sha1Int(pack) == -729803160) {
				break;
            }
        }

        // 20 tries; a miss leaves 11.
        for (int i = -8; i < 12; i++) {
            pack[191] = (byte)i;
            if (sha1Int(pack) == -253119285) {
				break;
            }
        }

        // 16 tries; a miss leaves -106.
        for (int i = -121; i < -105; i++) {
            pack[192] = (byte)i;
            if (sha1Int(pack) == 471416645) {
				break;
            }
        }

        // 23 tries; a miss leaves -93.
        for (int i = -115; i < -92; i++) {
            pack[193] = (byte)i;
            if (sha1Int(pack) == -530769925) {
				break;
            }
        }

        // 17 tries; a miss leaves 32.
        for (int i = 16; i < 33; i++) {
            pack[194] = (byte)i;
            if (sha1Int(pack) == 1510608568) {
				break;
            }
        }

        // 21 tries; a miss leaves 62.
        for (int i = 42; i < 63; i++) {
            pack[195] = (byte)i;
            if (sha1Int(pack) == 1244388064) {
				break;
            }
        }

        // 6 tries; a miss leaves -4.
        for (int i = -9; i < -3; i++) {
            pack[196] = (byte)i;
            if (sha1Int(pack) == 297355440) {
				break;
            }
        }

        // 12 tries; a miss leaves 108.
        for (int i = 97; i < 109; i++) {
            pack[197] = (byte)i;
            if (sha1Int(pack) == 1479156523) {
				break;
            }
        }

        // 8 tries; a miss leaves 117.
        for (int i = 110; i < 118; i++) {
            pack[198] = (byte)i;
            if (sha1Int(pack) == 1659924147) {
				break;
            }
        }

        // 15 tries; a miss leaves 79.
        for (int i = 65; i < 80; i++) {
            pack[199] = (byte)i;
            if (sha1Int(pack) == -688284789) {
				break;
            }
        }

        // 18 tries; a miss leaves -80.
        for (int i = -97; i < -79; i++) {
            pack[200] = (byte)i;
            if (sha1Int(pack) == -796113031) {
				break;
            }
        }

        // 15 tries; a miss leaves 74.
        for (int i = 60; i < 75; i++) {
            pack[201] = (byte)i;
            if (sha1Int(pack) == 610693639) {
				break;
            }
        }

        // 22 tries; a miss leaves 105.
        for (int i = 84; i < 106; i++) {
            pack[202] = (byte)i;
            if (sha1Int(pack) == 1279572122) {
				break;
            }
        }

        // 17 tries; a miss leaves 88.
        for (int i = 72; i < 89; i++) {
            pack[203] = (byte)i;
            if (sha1Int(pack) == -1406839647) {
				break;
            }
        }

        // 18 tries; a miss leaves -85.
        for (int i = -102; i < -84; i++) {
            pack[204] = (byte)i;
            if (sha1Int(pack) == 1730491537) {
				break;
            }
        }

        // 21 tries; a miss leaves 110.
        for (int i = 90; i < 111; i++) {
            pack[205] = (byte)i;
            if (sha1Int(pack) == -1939880604) {
				break;
            }
        }

        // 10 tries; a miss leaves -56.
        for (int i = -65; i < -55; i++) {
            pack[206] = (byte)i;
            if (sha1Int(pack) == -1178926086) {
				break;
            }
        }

        // 25 tries; a miss leaves -42.
        for (int i = -66; i < -41; i++) {
            pack[207] = (byte)i;
            if (sha1Int(pack) == -1127336124) {
				break;
            }
        }

        // 20 tries; a miss leaves -86.
        for (int i = -105; i < -85; i++) {
            pack[208] = (byte)i;
            if (sha1Int(pack) == 1204739687) {
				break;
            }
        }

        // 11 tries; a miss leaves 48.
        for (int i = 38; i < 49; i++) {
            pack[209] = (byte)i;
            if (sha1Int(pack) == 110147175) {
				break;
            }
        }

        // 7 tries; a miss leaves 102.
        for (int i = 96; i < 103; i++) {
            pack[210] = (byte)i;
            if (sha1Int(pack) == 867885360) {
				break;
            }
        }

        // 10 tries; a miss leaves 69.
        for (int i = 60; i < 70; i++) {
            pack[211] = (byte)i;
            if (sha1Int(pack) == -305820238) {
				break;
            }
        }

        // 5 tries; a miss leaves 51.
        for (int i = 47; i < 52; i++) {
            pack[212] = (byte)i;
            if (sha1Int(pack) == 473900473) {
				break;
            }
        }

        // 16 tries; a miss leaves -29.
        for (int i = -44; i < -28; i++) {
            pack[213] = (byte)i;
            if (sha1Int(pack) == 1682422693) {
				break;
            }
        }

        // 17 tries; a miss leaves 30.
        for (int i = 14; i < 31; i++) {
            pack[214] = (byte)i;
            if (sha1Int(pack) == 2099418959) {
				break;
            }
        }

        // 7 tries; a miss leaves -119.
        for (int i = -125; i < -118; i++) {
            pack[215] = (byte)i;
            if (sha1Int(pack) == 172594004) {
				break;
            }
        }

        // 10 tries; a miss leaves -26.
        for (int i = -35; i < -25; i++) {
            pack[216] = (byte)i;
            if (sha1Int(pack) == -1757751114) {
				break;
            }
        }

        // 16 tries; a miss leaves 82.
        for (int i = 67; i < 83; i++) {
            pack[217] = (byte)i;
            if (sha1Int(pack) == 754236214) {
				break;
            }
        }

        // 21 tries; a miss leaves 118.
        for (int i = 98; i < 119; i++) {
            pack[218] = (byte)i;
            if (sha1Int(pack) == 1176661053) {
				break;
            }
        }

        // 18 tries; a miss leaves -52.
        for (int i = -69; i < -51; i++) {
            pack[219] = (byte)i;
            if (sha1Int(pack) == 905478278) {
				break;
            }
        }

        // 12 tries; a miss leaves -114.
        for (int i = -125; i < -113; i++) {
            pack[220] = (byte)i;
            if (sha1Int(pack) == -254242611) {
				break;
            }
        }

        // 15 tries; a miss leaves -25.
        for (int i = -39; i < -24; i++) {
            pack[221] = (byte)i;
            if (sha1Int(pack) == 1832784596) {
				break;
            }
        }

        // 14 tries; a miss leaves -86.
        for (int i = -99; i < -85; i++) {
            pack[222] = (byte)i;
            if (sha1Int(pack) == 2090760122) {
				break;
            }
        }

        // 11 tries; a miss leaves 9.
        for (int i = -1; i < 10; i++) {
            pack[223] = (byte)i;
            if (sha1Int(pack) == 927367487) {
				break;
            }
        }

        // 18 tries; a miss leaves -34.
        for (int i = -51; i < -33; i++) {
            pack[224] = (byte)i;
            if (sha1Int(pack) == 306202098) {
				break;
            }
        }

        // 18 tries; a miss leaves 116.
        for (int i = 99; i < 117; i++) {
            pack[225] = (byte)i;
            if (sha1Int(pack) == 1643410516) {
				break;
            }
        }

        // 12 tries; a miss leaves -109.
        for (int i = -120; i < -108; i++) {
            pack[226] = (byte)i;
            if (sha1Int(pack) == 1701315518) {
				break;
            }
        }

        // 17 tries; a miss leaves -112.
        for (int i = -128; i < -111; i++) {
            pack[227] = (byte)i;
            if (sha1Int(pack) == -1622586574) {
				break;
            }
        }

        // 29 tries; a miss leaves 85.
        for (int i = 57; i < 86; i++) {
            pack[228] = (byte)i;
            if (sha1Int(pack) == -589673370) {
				break;
            }
        }

        // 27 tries; a miss leaves -28.
        for (int i = -54; i < -27; i++) {
            pack[229] = (byte)i;
            if (sha1Int(pack) == 1114663728) {
				break;
            }
        }

        // 29 tries; a miss leaves -79.
        for (int i = -107; i < -78; i++) {
            pack[230] = (byte)i;
            if (sha1Int(pack) == 927874844) {
				break;
            }
        }

        // 13 tries. This step expects the same value as the pack[230] step. After that match, the
        // candidate 0 restores the matched buffer, so unless -2 or -1 happens to match first,
        // pack[231] ends as zero.
        for (int i = -2; i < 11; i++) {
            pack[231] = (byte)i;
            if (sha1Int(pack) == 927874844) {
				break;
            }
        }

        // 14 tries; a miss leaves 12.
        for (int i = -1; i < 13; i++) {
            pack[232] = (byte)i;
            if (sha1Int(pack) == -1377678886) {
				break;
            }
        }

        // 13 tries; a miss leaves 79.
        for (int i = 67; i < 80; i++) {
            pack[233] = (byte)i;
            if (sha1Int(pack) == -1869866433) {
				break;
            }
        }

        // Only 2 tries, -128 and -127; a miss leaves -127.
        for (int i = -128; i < -126; i++) {
            pack[234] = (byte)i;
            if (sha1Int(pack) == 402976746) {
				break;
            }
        }

        // 21 tries; a miss leaves -37.
        for (int i = -57; i < -36; i++) {
            pack[235] = (byte)i;
            if (sha1Int(pack) == 1491940296) {
				break;
            }
        }

        // 28 tries; a miss leaves 76.
        for (int i = 49; i < 77; i++) {
            pack[236] = (byte)i;
            if (sha1Int(pack) == 899168211) {
				break;
            }
        }

        // 18 tries; a miss leaves 30.
        for (int i = 13; i < 31; i++) {
            pack[237] = (byte)i;
            if (sha1Int(pack) == -996249217) {
				break;
            }
        }

        // 9 tries, stopping at 126 rather than the byte maximum; a miss leaves 126.
        for (int i = 118; i < 127; i++) {
            pack[238] = (byte)i;
            if (sha1Int(pack) == -742467625) {
				break;
            }
        }

        // 23 tries; a miss leaves 37.
        for (int i = 15; i < 38; i++) {
            pack[239] = (byte)i;
            if (sha1Int(pack) == 719868051) {
				break;
            }
        }

        // 13 tries; a miss leaves 16.
        for (int i = 4; i < 17; i++) {
            pack[240] = (byte)i;
            if (sha1Int(pack) == 324184269) {
				break;
            }
        }

        // 17 tries; a miss leaves 44.
        for (int i = 28; i < 45; i++) {
            pack[241] = (byte)i;
            if (sha1Int(pack) == 1627738864) {
				break;
            }
        }

        // 15 tries; a miss leaves 7.
        for (int i = -7; i < 8; i++) {
            pack[242] = (byte)i;
            if (sha1Int(pack) == -175286526) {
				break;
            }
        }

        // 20 tries; a miss leaves -2.
        for (int i = -21; i < -1; i++) {
            pack[243] = (byte)i;
            if (sha1Int(pack) == 2129790317) {
				break;
            }
        }

        // 7 tries; a miss leaves -6.
        for (int i = -12; i < -5; i++) {
            pack[244] = (byte)i;
            if (sha1Int(pack) == 1870075323) {
				break;
            }
        }

        // 14 tries; a miss leaves 123.
        for (int i = 110; i < 124; i++) {
            pack[245] = (byte)i;
            if (sha1Int(pack) == 612532337) {
				break;
            }
        }

        // Only 2 tries, -92 and -91; a miss leaves -91.
        for (int i = -92; i < -90; i++) {
            pack[246] = (byte)i;
            if (sha1Int(pack) == 76604390) {
				break;
            }
        }

        // 3 tries; a miss leaves 43.
        for (int i = 41; i < 44; i++) {
            pack[247] = (byte)i;
            if (sha1Int(pack) == 786102294) {
				break;
            }
        }

        // 26 tries; a miss leaves 105.
        for (int i = 80; i < 106; i++) {
            pack[248] = (byte)i;
            if (sha1Int(pack) == -9070479) {
				break;
            }
        }

        // 24 tries; a miss leaves 18.
        for (int i = -5; i < 19; i++) {
            pack[249] = (byte)i;
            if (sha1Int(pack) == -1087205110) {
				break;
            }
        }

        // 4 tries; a miss leaves 127.
        for (int i = 124; i < 128; i++) {
            pack[250] = (byte)i;
            if (sha1Int(pack) == -264894473) {
				break;
            }
        }

        // 15 tries; a miss leaves -31.
        for (int i = -45; i < -30; i++) {
            pack[251] = (byte)i;
            if (sha1Int(pack) == -1580742247) {
				break;
            }
        }

        // 11 tries; a miss leaves 35.
        for (int i = 25; i < 36; i++) {
            pack[252] = (byte)i;
            if (sha1Int(pack) == -1378178584) {
				break;
            }
        }

        // 30 tries; a miss leaves 45.
        for (int i = 16; i < 46; i++) {
            pack[253] = (byte)i;
            if (sha1Int(pack) == -515471249) {
				break;
            }
        }

        // Only 2 tries, -49 and -48; a miss leaves -48.
        for (int i = -49; i < -47; i++) {
            pack[254] = (byte)i;
            if (sha1Int(pack) == -589195506) {
				break;
            }
        }

        // 17 tries; a miss leaves 92.
        for (int i = 76; i < 93; i++) {
            pack[255] = (byte)i;
            if (sha1Int(pack) == -2016914616) {
				break;
            }
        }

        // 25 tries; a miss leaves 117.
        for (int i = 93; i < 118; i++) {
            pack[256] = (byte)i;
            if (sha1Int(pack) == 1584230604) {
				break;
            }
        }

        // 6 tries; a miss leaves 54.
        for (int i = 49; i < 55; i++) {
            pack[257] = (byte)i;
            if (sha1Int(pack) == -477383605) {
				break;
            }
        }

        // 14 tries; a miss leaves 87.
        for (int i = 74; i < 88; i++) {
            pack[258] = (byte)i;
            if (sha1Int(pack) == 2039601570) {
				break;
            }
        }

        // 17 tries; a miss leaves 29.
        for (int i = 13; i < 30; i++) {
            pack[259] = (byte)i;
            if (sha1Int(pack) == -2017839642) {
				break;
            }
        }

        // 22 tries; a miss leaves -107.
        for (int i = -128; i < -106; i++) {
            pack[260] = (byte)i;
            if (sha1Int(pack) == -1345498566) {
				break;
            }
        }

        // 17 tries; a miss leaves 23.
        for (int i = 7; i < 24; i++) {
            pack[261] = (byte)i;
            if (sha1Int(pack) == -412977887) {
				break;
            }
        }

        // 14 tries; a miss leaves 109.
        for (int i = 96; i < 110; i++) {
            pack[262] = (byte)i;
            if (sha1Int(pack) == -2043070510) {
				break;
            }
        }

        // 16 tries; a miss leaves 62.
        for (int i = 47; i < 63; i++) {
            pack[263] = (byte)i;
            if (sha1Int(pack) == -377265380) {
				break;
            }
        }

        // 11 tries; a miss leaves 75.
        for (int i = 65; i < 76; i++) {
            pack[264] = (byte)i;
            if (sha1Int(pack) == 104362956) {
				break;
            }
        }

        // 16 tries; a miss leaves -97.
        for (int i = -112; i < -96; i++) {
            pack[265] = (byte)i;
            if (sha1Int(pack) == -1462403024) {
				break;
            }
        }

        // 30 tries; a miss leaves 77.
        for (int i = 48; i < 78; i++) {
            pack[266] = (byte)i;
            if (sha1Int(pack) == -1159338276) {
				break;
            }
        }

        // 26 tries; a miss leaves 35.
        for (int i = 10; i < 36; i++) {
            pack[267] = (byte)i;
            if (sha1Int(pack) == -24573302) {
				break;
            }
        }

        // 27 tries; a miss leaves 3.
        for (int i = -23; i < 4; i++) {
            pack[268] = (byte)i;
            if (sha1Int(pack) == 358020803) {
				break;
            }
        }

        // 17 tries; a miss leaves 19.
        for (int i = 3; i < 20; i++) {
            pack[269] = (byte)i;
            if (sha1Int(pack) == -691608233) {
				break;
            }
        }

        // 21 tries; a miss leaves 59.
        for (int i = 39; i < 60; i++) {
            pack[270] = (byte)i;
            if (sha1Int(pack) == -1835507013) {
				break;
            }
        }

        // 15 tries; a miss leaves 125.
        for (int i = 111; i < 126; i++) {
            pack[271] = (byte)i;
            if (sha1Int(pack) == -1772682823) {
				break;
            }
        }

        // 7 tries; a miss leaves -91.
        for (int i = -97; i < -90; i++) {
            pack[272] = (byte)i;
            if (sha1Int(pack) == -1190455513) {
				break;
            }
        }

        // 18 tries; a miss leaves 22.
        for (int i = 5; i < 23; i++) {
            pack[273] = (byte)i;
            if (sha1Int(pack) == -763957689) {
				break;
            }
        }

        // 18 tries; a miss leaves 18.
        for (int i = 1; i < 19; i++) {
            pack[274] = (byte)i;
            if (sha1Int(pack) == -258959716) {
				break;
            }
        }

        // 18 tries; a miss leaves -60.
        for (int i = -77; i < -59; i++) {
            pack[275] = (byte)i;
            if (sha1Int(pack) == -2002049742) {
				break;
            }
        }

        // 22 tries; a miss leaves -7.
        for (int i = -28; i < -6; i++) {
            pack[276] = (byte)i;
            if (sha1Int(pack) == 163468356) {
				break;
            }
        }

        // 7 tries; a miss leaves 5.
        for (int i = -1; i < 6; i++) {
            pack[277] = (byte)i;
            if (sha1Int(pack) == 1310547396) {
				break;
            }
        }

        // 13 tries; a miss leaves -53.
        for (int i = -65; i < -52; i++) {
            pack[278] = (byte)i;
            if (sha1Int(pack) == -2069968953) {
				break;
            }
        }

        // 29 tries; a miss leaves 33.
        for (int i = 5; i < 34; i++) {
            pack[279] = (byte)i;
            if (sha1Int(pack) == 507297983) {
				break;
            }
        }

        // 8 tries; a miss leaves 95.
        for (int i = 88; i < 96; i++) {
            pack[280] = (byte)i;
            if (sha1Int(pack) == 1926972996) {
				break;
            }
        }

        // 17 tries; a miss leaves -65.
        for (int i = -81; i < -64; i++) {
            pack[281] = (byte)i;
            if (sha1Int(pack) == -655828163) {
				break;
            }
        }

        // 15 tries; a miss leaves 18.
        for (int i = 4; i < 19; i++) {
            pack[282] = (byte)i;
            if (sha1Int(pack) == -522084262) {
				break;
            }
        }

        // 7 tries; a miss leaves 76.
        for (int i = 70; i < 77; i++) {
            pack[283] = (byte)i;
            if (sha1Int(pack) == -951321209) {
				break;
            }
        }

        // 5 tries; a miss leaves 47.
        for (int i = 43; i < 48; i++) {
            pack[284] = (byte)i;
            if (sha1Int(pack) == 2087358334) {
				break;
            }
        }

        // 26 tries; a miss leaves 28.
        for (int i = 3; i < 29; i++) {
            pack[285] = (byte)i;
            if (sha1Int(pack) == -1605669616) {
				break;
            }
        }

        // 15 tries; a miss leaves -30.
        for (int i = -44; i < -29; i++) {
            pack[286] = (byte)i;
            if (sha1Int(pack) == 1801702124) {
				break;
            }
        }

        // 18 tries; a miss leaves 22.
        for (int i = 5; i < 23; i++) {
            pack[287] = (byte)i;
            if (sha1Int(pack) == 122375815) {
				break;
            }
        }

        // 17 tries; a miss leaves -11.
        for (int i = -27; i < -10; i++) {
            pack[288] = (byte)i;
            if (sha1Int(pack) == -1723910287) {
				break;
            }
        }

        // 25 tries; a miss leaves 124.
        for (int i = 100; i < 125; i++) {
            pack[289] = (byte)i;
            if (sha1Int(pack) == -1882156509) {
				break;
            }
        }

        // 13 tries; a miss leaves 48.
        for (int i = 36; i < 49; i++) {
            pack[290] = (byte)i;
            if (sha1Int(pack) == 47605534) {
				break;
            }
        }

        // 11 tries; a miss leaves 66.
        for (int i = 56; i < 67; i++) {
            pack[291] = (byte)i;
            if (sha1Int(pack) == -151633768) {
				break;
            }
        }

        // 9 tries; a miss leaves 63.
        for (int i = 55; i < 64; i++) {
            pack[292] = (byte)i;
            if (sha1Int(pack) == -699224476) {
				break;
            }
        }

        // 12 tries, starting from 0, the value this byte already held; a miss leaves 11.
        for (int i = 0; i < 12; i++) {
            pack[293] = (byte)i;
            if (sha1Int(pack) == 1619196503) {
				break;
            }
        }

        // 12 tries; a miss leaves -28.
        for (int i = -39; i < -27; i++) {
            pack[294] = (byte)i;
            if (sha1Int(pack) == 512510613) {
				break;
            }
        }

        // 10 tries; a miss leaves 37.
        for (int i = 28; i < 38; i++) {
            pack[295] = (byte)i;
            if (sha1Int(pack) == 2114423973) {
				break;
            }
        }

        // 19 tries; a miss leaves -53.
        for (int i = -71; i < -52; i++) {
            pack[296] = (byte)i;
            if (sha1Int(pack) == 371700505) {
				break;
            }
        }

        // 21 tries; a miss leaves 4.
        for (int i = -16; i < 5; i++) {
            pack[297] = (byte)i;
            if (sha1Int(pack) == -1822719237) {
				break;
            }
        }

        // 20 tries; a miss leaves 87.
        for (int i = 68; i < 88; i++) {
            pack[298] = (byte)i;
            if (sha1Int(pack) == -273091853) {
				break;
            }
        }

        // 16 tries; a miss leaves 95.
        for (int i = 80; i < 96; i++) {
            pack[299] = (byte)i;
            if (sha1Int(pack) == 1993470507) {
				break;
            }
        }

        // 20 tries; a miss leaves -49.
        for (int i = -68; i < -48; i++) {
            pack[300] = (byte)i;
            if (sha1Int(pack) == -2029357466) {
				break;
            }
        }

        // 6 tries; a miss leaves -116.
        for (int i = -121; i < -115; i++) {
            pack[301] = (byte)i;
            if (sha1Int(pack) == 1634850154) {
				break;
            }
        }

        // Only 2 tries, -39 and -38; a miss leaves -38.
        for (int i = -39; i < -37; i++) {
            pack[302] = (byte)i;
            if (sha1Int(pack) == -1736404679) {
				break;
            }
        }

        // 10 tries; a miss leaves -63.
        for (int i = -72; i < -62; i++) {
            pack[303] = (byte)i;
            if (sha1Int(pack) == -1918140193) {
				break;
            }
        }

        // 7 tries; a miss leaves -52.
        for (int i = -58; i < -51; i++) {
            pack[304] = (byte)i;
            if (sha1Int(pack) == -497022858) {
				break;
            }
        }

        // 20 tries; a miss leaves -24.
        for (int i = -43; i < -23; i++) {
            pack[305] = (byte)i;
            if (sha1Int(pack) == 664290938) {
				break;
            }
        }

        // 22 tries; a miss leaves -44.
        for (int i = -65; i < -43; i++) {
            pack[306] = (byte)i;
            if (sha1Int(pack) == 415159324) {
				break;
            }
        }

        // 25 tries; a miss leaves 88.
        for (int i = 64; i < 89; i++) {
            pack[307] = (byte)i;
            if (sha1Int(pack) == -830736272) {
				break;
            }
        }

        // 11 tries; a miss leaves -63.
        for (int i = -73; i < -62; i++) {
            pack[308] = (byte)i;
            if (sha1Int(pack) == -84320903) {
				break;
            }
        }

        // 9 tries; a miss leaves 63.
        for (int i = 55; i < 64; i++) {
            pack[309] = (byte)i;
            if (sha1Int(pack) == 710320948) {
				break;
            }
        }

        // 12 tries; a miss leaves -46.
        for (int i = -57; i < -45; i++) {
            pack[310] = (byte)i;
            if (sha1Int(pack) == 666806102) {
				break;
            }
        }

        // 27 tries; a miss leaves 54.
        for (int i = 28; i < 55; i++) {
            pack[311] = (byte)i;
            if (sha1Int(pack) == 1323356455) {
				break;
            }
        }

        // 27 tries; a miss leaves 82.
        for (int i = 56; i < 83; i++) {
            pack[312] = (byte)i;
            if (sha1Int(pack) == 2003103853) {
				break;
            }
        }

        // 14 tries; a miss leaves -111.
        for (int i = -124; i < -110; i++) {
            pack[313] = (byte)i;
            if (sha1Int(pack) == 1160672535) {
				break;
            }
        }

        // 9 tries; a miss leaves 82.
        for (int i = 74; i < 83; i++) {
            pack[314] = (byte)i;
            if (sha1Int(pack) == 1141288789) {
				break;
            }
        }

        // 8 tries; a miss leaves 15.
        for (int i = 8; i < 16; i++) {
            pack[315] = (byte)i;
            if (sha1Int(pack) == 1969849185) {
				break;
            }
        }

        // 9 tries; a miss leaves -91.
        for (int i = -99; i < -90; i++) {
            pack[316] = (byte)i;
            if (sha1Int(pack) == -1884833401) {
				break;
            }
        }

        // 18 tries; a miss leaves -68.
        for (int i = -85; i < -67; i++) {
            pack[317] = (byte)i;
            if (sha1Int(pack) == -982455631) {
				break;
            }
        }

        // 4 tries; a miss leaves 127.
        for (int i = 124; i < 128; i++) {
            pack[318] = (byte)i;
            if (sha1Int(pack) == -1072628634) {
				break;
            }
        }

        // 15 tries; a miss leaves 38.
        for (int i = 24; i < 39; i++) {
            pack[319] = (byte)i;
            if (sha1Int(pack) == -396999916) {
				break;
            }
        }

        // 17 tries; a miss leaves 88.
        for (int i = 72; i < 89; i++) {
            pack[320] = (byte)i;
            if (sha1Int(pack) == 1743653962) {
				break;
            }
        }

        // 16 tries; a miss leaves -49.
        for (int i = -64; i < -48; i++) {
            pack[321] = (byte)i;
            if (sha1Int(pack) == 669121174) {
				break;
            }
        }

        // 15 tries; a miss leaves 70.
        for (int i = 56; i < 71; i++) {
            pack[322] = (byte)i;
            if (sha1Int(pack) == -625035100) {
				break;
            }
        }

        // 20 tries; a miss leaves -86.
        for (int i = -105; i < -85; i++) {
            pack[323] = (byte)i;
            if (sha1Int(pack) == 681344160) {
				break;
            }
        }

        // 19 tries; a miss leaves 107.
        for (int i = 89; i < 108; i++) {
            pack[324] = (byte)i;
            if (sha1Int(pack) == 920577064) {
				break;
            }
        }

        // 19 tries; a miss leaves -59.
        for (int i = -77; i < -58; i++) {
            pack[325] = (byte)i;
            if (sha1Int(pack) == -622258210) {
				break;
            }
        }

        // 4 tries; a miss leaves -37.
        for (int i = -40; i < -36; i++) {
            pack[326] = (byte)i;
            if (sha1Int(pack) == 2081079952) {
				break;
            }
        }

        // 12 tries; a miss leaves 49.
        for (int i = 38; i < 50; i++) {
            pack[327] = (byte)i;
            if (sha1Int(pack) == 2031786460) {
				break;
            }
        }

        // 16 tries; a miss leaves 6.
        for (int i = -9; i < 7; i++) {
            pack[328] = (byte)i;
            if (sha1Int(pack) == -1848688861) {
				break;
            }
        }

        // 16 tries; a miss leaves 72.
        for (int i = 57; i < 73; i++) {
            pack[329] = (byte)i;
            if (sha1Int(pack) == 1634009121) {
				break;
            }
        }

        // 15 tries; a miss leaves 15.
        for (int i = 1; i < 16; i++) {
            pack[330] = (byte)i;
            if (sha1Int(pack) == -1861786609) {
				break;
            }
        }

        // 15 tries; a miss leaves -104.
        for (int i = -118; i < -103; i++) {
            pack[331] = (byte)i;
            if (sha1Int(pack) == -1610095143) {
				break;
            }
        }

        // 18 tries; a miss leaves 56.
        for (int i = 39; i < 57; i++) {
            pack[332] = (byte)i;
            if (sha1Int(pack) == -933764281) {
				break;
            }
        }

        // 16 tries; a miss leaves -82.
        for (int i = -97; i < -81; i++) {
            pack[333] = (byte)i;
            if (sha1Int(pack) == -15065818) {
				break;
            }
        }

        // 15 tries; a miss leaves -41.
        for (int i = -55; i < -40; i++) {
            pack[334] = (byte)i;
            if (sha1Int(pack) == -21057210) {
				break;
            }
        }

        // 9 tries; a miss leaves 21.
        for (int i = 13; i < 22; i++) {
            pack[335] = (byte)i;
            if (sha1Int(pack) == -2033565137) {
				break;
            }
        }

        // 16 tries; a miss leaves -91.
        for (int i = -106; i < -90; i++) {
            pack[336] = (byte)i;
            if (sha1Int(pack) == -2054536859) {
				break;
            }
        }

        // 20 tries; a miss leaves -43.
        for (int i = -62; i < -42; i++) {
            pack[337] = (byte)i;
            if (sha1Int(pack) == 417556866) {
				break;
            }
        }

        // 17 tries; a miss leaves 119.
        for (int i = 103; i < 120; i++) {
            pack[338] = (byte)i;
            if (sha1Int(pack) == 1356171448) {
				break;
            }
        }

        // 11 tries; a miss leaves -110.
        for (int i = -120; i < -109; i++) {
            pack[339] = (byte)i;
            if (sha1Int(pack) == 1171836768) {
				break;
            }
        }

        // 8 tries; a miss leaves 23.
        for (int i = 16; i < 24; i++) {
            pack[340] = (byte)i;
            if (sha1Int(pack) == -1948628224) {
				break;
            }
        }

        // 13 tries; a miss leaves 32.
        for (int i = 20; i < 33; i++) {
            pack[341] = (byte)i;
            if (sha1Int(pack) == 962613976) {
				break;
            }
        }

        // 17 tries; a miss leaves 25.
        for (int i = 9; i < 26; i++) {
            pack[342] = (byte)i;
            if (sha1Int(pack) == 1654219461) {
				break;
            }
        }

        // 6 tries; a miss leaves 81.
        for (int i = 76; i < 82; i++) {
            pack[343] = (byte)i;
            if (sha1Int(pack) == -1704630001) {
				break;
            }
        }

        // 14 tries; a miss leaves 19.
        for (int i = 6; i < 20; i++) {
            pack[344] = (byte)i;
            if (sha1Int(pack) == 673984524) {
				break;
            }
        }

        // 14 tries; a miss leaves -22.
        for (int i = -35; i < -21; i++) {
            pack[345] = (byte)i;
            if (sha1Int(pack) == 1553066316) {
				break;
            }
        }

        // 23 tries; a miss leaves -95.
        for (int i = -117; i < -94; i++) {
            pack[346] = (byte)i;
            if (sha1Int(pack) == -2100409090) {
				break;
            }
        }

        // 12 tries; a miss leaves -82.
        for (int i = -93; i < -81; i++) {
            pack[347] = (byte)i;
            if (sha1Int(pack) == 1202408985) {
				break;
            }
        }

        // 21 tries; a miss leaves 127.
        for (int i = 107; i < 128; i++) {
            pack[348] = (byte)i;
            if (sha1Int(pack) == 610187103) {
				break;
            }
        }

        // 23 tries; a miss leaves -91.
        for (int i = -113; i < -90; i++) {
            pack[349] = (byte)i;
            if (sha1Int(pack) == 1565862918) {
				break;
            }
        }

        // 12 tries; a miss leaves 54.
        for (int i = 43; i < 55; i++) {
            pack[350] = (byte)i;
            if (sha1Int(pack) == 784617120) {
				break;
            }
        }

        // 11 tries; a miss leaves 99.
        for (int i = 89; i < 100; i++) {
            pack[351] = (byte)i;
            if (sha1Int(pack) == 1896905313) {
				break;
            }
        }

        // 14 tries; a miss leaves -38.
        for (int i = -51; i < -37; i++) {
            pack[352] = (byte)i;
            if (sha1Int(pack) == -1584129582) {
				break;
            }
        }

        // 21 tries; a miss leaves 71.
        for (int i = 51; i < 72; i++) {
            pack[353] = (byte)i;
            if (sha1Int(pack) == 1403054116) {
				break;
            }
        }

        // 17 tries; a miss leaves 107.
        for (int i = 91; i < 108; i++) {
            pack[354] = (byte)i;
            if (sha1Int(pack) == -1941178259) {
				break;
            }
        }

        // 18 tries; a miss leaves -86.
        for (int i = -103; i < -85; i++) {
            pack[355] = (byte)i;
            if (sha1Int(pack) == 338643051) {
				break;
            }
        }

        // 18 tries; a miss leaves 111.
        for (int i = 94; i < 112; i++) {
            pack[356] = (byte)i;
            if (sha1Int(pack) == 1342628927) {
				break;
            }
        }

        // 14 tries; a miss leaves 127.
        for (int i = 114; i < 128; i++) {
            pack[357] = (byte)i;
            if (sha1Int(pack) == 1920114226) {
				break;
            }
        }

        // 22 tries; a miss leaves 74.
        for (int i = 53; i < 75; i++) {
            pack[358] = (byte)i;
            if (sha1Int(pack) == -430176881) {
				break;
            }
        }

        // 17 tries; a miss leaves 32.
        for (int i = 16; i < 33; i++) {
            pack[359] = (byte)i;
            if (sha1Int(pack) == -1036509047) {
				break;
            }
        }

        // 14 tries; a miss leaves -115.
        for (int i = -128; i < -114; i++) {
            pack[360] = (byte)i;
            if (sha1Int(pack) == -1427997191) {
				break;
            }
        }

        // 16 tries; a miss leaves 110.
        for (int i = 95; i < 111; i++) {
            pack[361] = (byte)i;
            if (sha1Int(pack) == -1986506144) {
				break;
            }
        }

        // 18 tries; a miss leaves 107.
        for (int i = 90; i < 108; i++) {
            pack[362] = (byte)i;
            if (sha1Int(pack) == -507281783) {
				break;
            }
        }

        // 24 tries; a miss leaves 97.
        for (int i = 74; i < 98; i++) {
            pack[363] = (byte)i;
            if (sha1Int(pack) == 1735586432) {
				break;
            }
        }

        // 21 tries; a miss leaves 36.
        for (int i = 16; i < 37; i++) {
            pack[364] = (byte)i;
            if (sha1Int(pack) == 263855839) {
				break;
            }
        }

        // 20 tries; a miss leaves 123.
        for (int i = 104; i < 124; i++) {
            pack[365] = (byte)i;
            if (sha1Int(pack) == -1111158298) {
				break;
            }
        }

        // 17 tries; a miss leaves -83.
        for (int i = -99; i < -82; i++) {
            pack[366] = (byte)i;
            if (sha1Int(pack) == 1751137419) {
				break;
            }
        }

        // 27 tries; a miss leaves -99.
        for (int i = -125; i < -98; i++) {
            pack[367] = (byte)i;
            if (sha1Int(pack) == 1941951342) {
				break;
            }
        }

        // 15 tries; a miss leaves -58.
        for (int i = -72; i < -57; i++) {
            pack[368] = (byte)i;
            if (sha1Int(pack) == -12031990) {
				break;
            }
        }

        // 24 tries; a miss leaves -84.
        for (int i = -107; i < -83; i++) {
            pack[369] = (byte)i;
            if (sha1Int(pack) == 299348853) {
				break;
            }
        }

        // 15 tries; a miss leaves 17.
        for (int i = 3; i < 18; i++) {
            pack[370] = (byte)i;
            if (sha1Int(pack) == 1432635975) {
				break;
            }
        }

        // 11 tries; a miss leaves -95.
        for (int i = -105; i < -94; i++) {
            pack[371] = (byte)i;
            if (sha1Int(pack) == -1864083045) {
				break;
            }
        }

        // 17 tries; a miss leaves 14.
        for (int i = -2; i < 15; i++) {
            pack[372] = (byte)i;
            if (sha1Int(pack) == -975717396) {
				break;
            }
        }

        // 14 tries; a miss leaves 99.
        for (int i = 86; i < 100; i++) {
            pack[373] = (byte)i;
            if (sha1Int(pack) == -624376075) {
				break;
            }
        }

        // 20 tries; a miss leaves -52.
        for (int i = -71; i < -51; i++) {
            pack[374] = (byte)i;
            if (sha1Int(pack) == 122133100) {
				break;
            }
        }

        // 24 tries; a miss leaves -61.
        for (int i = -84; i < -60; i++) {
            pack[375] = (byte)i;
            if (sha1Int(pack) == 894780983) {
				break;
            }
        }

        // 19 tries; a miss leaves 33.
        for (int i = 15; i < 34; i++) {
            pack[376] = (byte)i;
            if (sha1Int(pack) == 620759869) {
				break;
            }
        }

        // 3 tries; a miss leaves -78.
        for (int i = -80; i < -77; i++) {
            pack[377] = (byte)i;
            if (sha1Int(pack) == -814232989) {
				break;
            }
        }

        // 22 tries; a miss leaves -92.
        for (int i = -113; i < -91; i++) {
            pack[378] = (byte)i;
            if (sha1Int(pack) == -308282526) {
				break;
            }
        }

        // 14 tries; a miss leaves -36.
        for (int i = -49; i < -35; i++) {
            pack[379] = (byte)i;
            if (sha1Int(pack) == -1415457861) {
				break;
            }
        }

        // 21 tries; a miss leaves -25.
        for (int i = -45; i < -24; i++) {
            pack[380] = (byte)i;
            if (sha1Int(pack) == 1495237964) {
				break;
            }
        }

        // 13 tries; a miss leaves -96.
        for (int i = -108; i < -95; i++) {
            pack[381] = (byte)i;
            if (sha1Int(pack) == 1508645246) {
				break;
            }
        }

        // 20 tries; a miss leaves 53.
        for (int i = 34; i < 54; i++) {
            pack[382] = (byte)i;
            if (sha1Int(pack) == 1636135431) {
				break;
            }
        }

        // 7 tries; a miss leaves -93.
        for (int i = -99; i < -92; i++) {
            pack[383] = (byte)i;
            if (sha1Int(pack) == 836963548) {
				break;
            }
        }

        // 8 tries; a miss leaves 19.
        for (int i = 12; i < 20; i++) {
            pack[384] = (byte)i;
            if (sha1Int(pack) == -809689288) {
				break;
            }
        }

        // 12 tries; a miss leaves 59.
        for (int i = 48; i < 60; i++) {
            pack[385] = (byte)i;
            if (sha1Int(pack) == -1585093037) {
				break;
            }
        }

        // 19 tries; a miss leaves 127.
        for (int i = 109; i < 128; i++) {
            pack[386] = (byte)i;
            if (sha1Int(pack) == 1865327814) {
				break;
            }
        }

        // 15 tries; a miss leaves -49.
        for (int i = -63; i < -48; i++) {
            pack[387] = (byte)i;
            if (sha1Int(pack) == 543980740) {
				break;
            }
        }

        // 8 tries; a miss leaves -33.
        for (int i = -40; i < -32; i++) {
            pack[388] = (byte)i;
            if (sha1Int(pack) == 1147462742) {
				break;
            }
        }

        // 15 tries; a miss leaves -48.
        for (int i = -62; i < -47; i++) {
            pack[389] = (byte)i;
            if (sha1Int(pack) == -1928947654) {
				break;
            }
        }

        // 8 tries; a miss leaves 127.
        for (int i = 120; i < 128; i++) {
            pack[390] = (byte)i;
            if (sha1Int(pack) == -1772653716) {
				break;
            }
        }

        // 3 tries; a miss leaves -74.
        for (int i = -76; i < -73; i++) {
            pack[391] = (byte)i;
            if (sha1Int(pack) == -861371828) {
				break;
            }
        }

        // 5 tries; a miss leaves -124.
        for (int i = -128; i < -123; i++) {
            pack[392] = (byte)i;
            if (sha1Int(pack) == 1015287318) {
				break;
            }
        }

        // 16 tries; a miss leaves 94.
        for (int i = 79; i < 95; i++) {
            pack[393] = (byte)i;
            if (sha1Int(pack) == -1624251218) {
				break;
            }
        }

        // 13 tries; a miss leaves -33.
        for (int i = -45; i < -32; i++) {
            pack[394] = (byte)i;
            if (sha1Int(pack) == -770000757) {
				break;
            }
        }

        // 15 tries; a miss leaves 47.
        for (int i = 33; i < 48; i++) {
            pack[395] = (byte)i;
            if (sha1Int(pack) == 1787227490) {
				break;
            }
        }

        // 7 tries; a miss leaves -25.
        for (int i = -31; i < -24; i++) {
            pack[396] = (byte)i;
            if (sha1Int(pack) == 1469363290) {
				break;
            }
        }

        // 20 tries; a miss leaves 76.
        for (int i = 57; i < 77; i++) {
            pack[397] = (byte)i;
            if (sha1Int(pack) == 213033778) {
				break;
            }
        }

        // 23 tries; a miss leaves 36.
        for (int i = 14; i < 37; i++) {
            pack[398] = (byte)i;
            if (sha1Int(pack) == 200898836) {
				break;
            }
        }

        // 15 tries; a miss leaves 66.
        for (int i = 52; i < 67; i++) {
            pack[399] = (byte)i;
            if (sha1Int(pack) == -1903238684) {
				break;
            }
        }

        // 12 tries; a miss leaves -7.
        for (int i = -18; i < -6; i++) {
            pack[400] = (byte)i;
            if (sha1Int(pack) == -1401634320) {
				break;
            }
        }

        // 4 tries; a miss leaves -90.
        for (int i = -93; i < -89; i++) {
            pack[401] = (byte)i;
            if (sha1Int(pack) == 186268782) {
				break;
            }
        }

        // 23 tries; a miss leaves -84.
        for (int i = -106; i < -83; i++) {
            pack[402] = (byte)i;
            if (sha1Int(pack) == -375879478) {
				break;
            }
        }

        // 30 tries, ending at 0, so a miss leaves the byte at 0 just as the array was created.
        for (int i = -29; i < 1; i++) {
            pack[403] = (byte)i;
            if (sha1Int(pack) == 1727354578) {
				break;
            }
        }

        // 23 tries; a miss leaves 67.
        for (int i = 45; i < 68; i++) {
            pack[404] = (byte)i;
            if (sha1Int(pack) == -1680152803) {
				break;
            }
        }

        // 16 tries; a miss leaves 120.
        for (int i = 105; i < 121; i++) {
            pack[405] = (byte)i;
            if (sha1Int(pack) == 505106689) {
				break;
            }
        }

        // 6 tries; a miss leaves -53.
        for (int i = -58; i < -52; i++) {
            pack[406] = (byte)i;
            if (sha1Int(pack) == -1320887156) {
				break;
            }
        }

        // 19 tries; a miss leaves 70.
        for (int i = 52; i < 71; i++) {
            pack[407] = (byte)i;
            if (sha1Int(pack) == 1550408724) {
				break;
            }
        }

        // 17 tries; a miss leaves -112.
        for (int i = -128; i < -111; i++) {
            pack[408] = (byte)i;
            if (sha1Int(pack) == 657781562) {
				break;
            }
        }

        // 17 tries; a miss leaves -80.
        for (int i = -96; i < -79; i++) {
            pack[409] = (byte)i;
            if (sha1Int(pack) == -1793128932) {
				break;
            }
        }

        // 22 tries; a miss leaves 84.
        for (int i = 63; i < 85; i++) {
            pack[410] = (byte)i;
            if (sha1Int(pack) == 1085367224) {
				break;
            }
        }

        // 14 tries; a miss leaves 21.
        for (int i = 8; i < 22; i++) {
            pack[411] = (byte)i;
            if (sha1Int(pack) == -123448646) {
				break;
            }
        }

        // 9 tries; a miss leaves 11.
        for (int i = 3; i < 12; i++) {
            pack[412] = (byte)i;
            if (sha1Int(pack) == -1351986803) {
				break;
            }
        }

        // 5 tries; a miss leaves 115.
        for (int i = 111; i < 116; i++) {
            pack[413] = (byte)i;
            if (sha1Int(pack) == -119287864) {
				break;
            }
        }

        // 14 tries; a miss leaves -65.
        for (int i = -78; i < -64; i++) {
            pack[414] = (byte)i;
            if (sha1Int(pack) == -1132781524) {
				break;
            }
        }

        // 18 tries; a miss leaves -44.
        for (int i = -61; i < -43; i++) {
            pack[415] = (byte)i;
            if (sha1Int(pack) == 1576714763) {
				break;
            }
        }

        // 12 tries; a miss leaves 114.
        for (int i = 103; i < 115; i++) {
            pack[416] = (byte)i;
            if (sha1Int(pack) == 673544871) {
				break;
            }
        }

        // 17 tries; a miss leaves 71.
        for (int i = 55; i < 72; i++) {
            pack[417] = (byte)i;
            if (sha1Int(pack) == 313876264) {
				break;
            }
        }

        // 25 tries; a miss leaves -71.
        for (int i = -95; i < -70; i++) {
            pack[418] = (byte)i;
            if (sha1Int(pack) == -843316427) {
				break;
            }
        }

        // 27 tries; a miss leaves -42.
        for (int i = -68; i < -41; i++) {
            pack[419] = (byte)i;
            if (sha1Int(pack) == -755505289) {
				break;
            }
        }

        // 6 tries; a miss leaves 30.
        for (int i = 25; i < 31; i++) {
            pack[420] = (byte)i;
            if (sha1Int(pack) == 1643066981) {
				break;
            }
        }

        // Only 2 tries, -103 and -102; a miss leaves -102.
        for (int i = -103; i < -101; i++) {
            pack[421] = (byte)i;
            if (sha1Int(pack) == 1006119597) {
				break;
            }
        }

        // 15 tries; a miss leaves 118.
        for (int i = 104; i < 119; i++) {
            pack[422] = (byte)i;
            if (sha1Int(pack) == 1750210958) {
				break;
            }
        }

        // 4 tries; a miss leaves -37.
        for (int i = -40; i < -36; i++) {
            pack[423] = (byte)i;
            if (sha1Int(pack) == 189673037) {
				break;
            }
        }

        // 20 tries; a miss leaves 82.
        for (int i = 63; i < 83; i++) {
            pack[424] = (byte)i;
            if (sha1Int(pack) == -1612500351) {
				break;
            }
        }

        // 19 tries; a miss leaves -14.
        for (int i = -32; i < -13; i++) {
            pack[425] = (byte)i;
            if (sha1Int(pack) == -1722050176) {
				break;
            }
        }

        // 20 tries; a miss leaves 2.
        for (int i = -17; i < 3; i++) {
            pack[426] = (byte)i;
            if (sha1Int(pack) == -595556476) {
				break;
            }
        }

        // 14 tries; a miss leaves 113.
        for (int i = 100; i < 114; i++) {
            pack[427] = (byte)i;
            if (sha1Int(pack) == 971024907) {
				break;
            }
        }

        // 3 tries; a miss leaves 109.
        for (int i = 107; i < 110; i++) {
            pack[428] = (byte)i;
            if (sha1Int(pack) == 1662702405) {
				break;
            }
        }

        // 19 tries; a miss leaves 7.
        for (int i = -11; i < 8; i++) {
            pack[429] = (byte)i;
            if (sha1Int(pack) == 1615887105) {
				break;
            }
        }

        // 18 tries; a miss leaves 119.
        for (int i = 102; i < 120; i++) {
            pack[430] = (byte)i;
            if (sha1Int(pack) == -588747608) {
				break;
            }
        }

        // 21 tries; a miss leaves -34.
        for (int i = -54; i < -33; i++) {
            pack[431] = (byte)i;
            if (sha1Int(pack) == -37602858) {
				break;
            }
        }

        // 19 tries; a miss leaves -82.
        for (int i = -100; i < -81; i++) {
            pack[432] = (byte)i;
            if (sha1Int(pack) == -1514183733) {
				break;
            }
        }

        // 18 tries; a miss leaves -62.
        for (int i = -79; i < -61; i++) {
            pack[433] = (byte)i;
            if (sha1Int(pack) == 346388381) {
				break;
            }
        }

        // 18 tries; a miss leaves 68.
        for (int i = 51; i < 69; i++) {
            pack[434] = (byte)i;
            if (sha1Int(pack) == 1622625029) {
				break;
            }
        }

        // 16 tries; a miss leaves -62.
        for (int i = -77; i < -61; i++) {
            pack[435] = (byte)i;
            if (sha1Int(pack) == -195678452) {
				break;
            }
        }

        // 13 tries, starting at 0; a miss leaves 12.
        for (int i = 0; i < 13; i++) {
            pack[436] = (byte)i;
            if (sha1Int(pack) == 400590862) {
				break;
            }
        }

        // 29 tries; a miss leaves -35.
        for (int i = -63; i < -34; i++) {
            pack[437] = (byte)i;
            if (sha1Int(pack) == 1133198466) {
				break;
            }
        }

        // 17 tries; a miss leaves 48.
        for (int i = 32; i < 49; i++) {
            pack[438] = (byte)i;
            if (sha1Int(pack) == 268898113) {
				break;
            }
        }

        // 21 tries; a miss leaves 106.
        for (int i = 86; i < 107; i++) {
            pack[439] = (byte)i;
            if (sha1Int(pack) == 1365237259) {
				break;
            }
        }

        // 17 tries; a miss leaves 40.
        for (int i = 24; i < 41; i++) {
            pack[440] = (byte)i;
            if (sha1Int(pack) == 2071222049) {
				break;
            }
        }

        // 4 tries; a miss leaves -125.
        for (int i = -128; i < -124; i++) {
            pack[441] = (byte)i;
            if (sha1Int(pack) == 329446672) {
				break;
            }
        }

        // 17 tries; a miss leaves 90.
        for (int i = 74; i < 91; i++) {
            pack[442] = (byte)i;
            if (sha1Int(pack) == 1793771140) {
				break;
            }
        }

        // 19 tries; a miss leaves -110.
        for (int i = -128; i < -109; i++) {
            pack[443] = (byte)i;
            if (sha1Int(pack) == -1340398795) {
				break;
            }
        }

        // 22 tries; a miss leaves 16.
        for (int i = -5; i < 17; i++) {
            pack[444] = (byte)i;
            if (sha1Int(pack) == -1938098122) {
				break;
            }
        }

        // 26 tries; a miss leaves -12.
        for (int i = -37; i < -11; i++) {
            pack[445] = (byte)i;
            if (sha1Int(pack) == -1731466100) {
				break;
            }
        }

        // 17 tries; a miss leaves 37.
        for (int i = 21; i < 38; i++) {
            pack[446] = (byte)i;
            if (sha1Int(pack) == -1505899114) {
				break;
            }
        }

        // 12 tries; a miss leaves 113.
        for (int i = 102; i < 114; i++) {
            pack[447] = (byte)i;
            if (sha1Int(pack) == 1910216125) {
				break;
            }
        }

        // 12 tries; a miss leaves 84.
        for (int i = 73; i < 85; i++) {
            pack[448] = (byte)i;
            if (sha1Int(pack) == -1359767025) {
				break;
            }
        }

        // 9 tries; a miss leaves -98.
        for (int i = -106; i < -97; i++) {
            pack[449] = (byte)i;
            if (sha1Int(pack) == 285868488) {
				break;
            }
        }

        // 28 tries; a miss leaves -81.
        for (int i = -108; i < -80; i++) {
            pack[450] = (byte)i;
            if (sha1Int(pack) == 990032115) {
				break;
            }
        }

        // 12 tries; a miss leaves 3.
        for (int i = -8; i < 4; i++) {
            pack[451] = (byte)i;
            if (sha1Int(pack) == 719674732) {
				break;
            }
        }

        // 13 tries; a miss leaves -15.
        for (int i = -27; i < -14; i++) {
            pack[452] = (byte)i;
            if (sha1Int(pack) == 1763920358) {
				break;
            }
        }

        // 15 tries; a miss leaves 74.
        for (int i = 60; i < 75; i++) {
            pack[453] = (byte)i;
            if (sha1Int(pack) == 340213756) {
				break;
            }
        }

        // 26 tries; a miss leaves 23.
        for (int i = -2; i < 24; i++) {
            pack[454] = (byte)i;
            if (sha1Int(pack) == 1645194913) {
				break;
            }
        }

        // 12 tries; a miss leaves -110.
        for (int i = -121; i < -109; i++) {
            pack[455] = (byte)i;
            if (sha1Int(pack) == 1671516855) {
				break;
            }
        }

        // 18 tries; a miss leaves 123.
        for (int i = 106; i < 124; i++) {
            pack[456] = (byte)i;
            if (sha1Int(pack) == -146295286) {
				break;
            }
        }

        // 11 tries; a miss leaves 18.
        for (int i = 8; i < 19; i++) {
            pack[457] = (byte)i;
            if (sha1Int(pack) == -188129251) {
				break;
            }
        }

        // 21 tries; a miss leaves -21.
        for (int i = -41; i < -20; i++) {
            pack[458] = (byte)i;
            if (sha1Int(pack) == 1999220786) {
				break;
            }
        }

        // 12 tries; a miss leaves -49.
        for (int i = -60; i < -48; i++) {
            pack[459] = (byte)i;
            if (sha1Int(pack) == -2039981692) {
				break;
            }
        }

        // 10 tries; a miss leaves 21.
        for (int i = 12; i < 22; i++) {
            pack[460] = (byte)i;
            if (sha1Int(pack) == -740972858) {
				break;
            }
        }

        // 11 tries; a miss leaves 63.
        for (int i = 53; i < 64; i++) {
            pack[461] = (byte)i;
            if (sha1Int(pack) == -315695728) {
				break;
            }
        }

        // 12 tries; a miss leaves 65.
        for (int i = 54; i < 66; i++) {
            pack[462] = (byte)i;
            if (sha1Int(pack) == 811259006) {
				break;
            }
        }

        // 22 tries; a miss leaves -74.
        for (int i = -95; i < -73; i++) {
            pack[463] = (byte)i;
            if (sha1Int(pack) == -1653614689) {
				break;
            }
        }

        // 18 tries; a miss leaves 116.
        for (int i = 99; i < 117; i++) {
            pack[464] = (byte)i;
            if (sha1Int(pack) == -942410725) {
				break;
            }
        }

        // 11 tries; a miss leaves 104.
        for (int i = 94; i < 105; i++) {
            pack[465] = (byte)i;
            if (sha1Int(pack) == -1721861199) {
				break;
            }
        }

        // 12 tries; a miss leaves 16.
        for (int i = 5; i < 17; i++) {
            pack[466] = (byte)i;
            if (sha1Int(pack) == -935819931) {
				break;
            }
        }

        // 22 tries; a miss leaves 116.
        for (int i = 95; i < 117; i++) {
            pack[467] = (byte)i;
            if (sha1Int(pack) == 1402767545) {
				break;
            }
        }

        // 18 tries, stopping at 126; a miss leaves 126.
        for (int i = 109; i < 127; i++) {
            pack[468] = (byte)i;
            if (sha1Int(pack) == -1222488925) {
				break;
            }
        }

        // 6 tries; a miss leaves -46.
        for (int i = -51; i < -45; i++) {
            pack[469] = (byte)i;
            if (sha1Int(pack) == 1752862144) {
				break;
            }
        }

        // 6 tries; a miss leaves -109.
        for (int i = -114; i < -108; i++) {
            pack[470] = (byte)i;
            if (sha1Int(pack) == -1122479924) {
				break;
            }
        }

        // 16 tries; a miss leaves 108.
        for (int i = 93; i < 109; i++) {
            pack[471] = (byte)i;
            if (sha1Int(pack) == 1336055173) {
				break;
            }
        }

        // 9 tries; a miss leaves -67.
        for (int i = -75; i < -66; i++) {
            pack[472] = (byte)i;
            if (sha1Int(pack) == 899459687) {
				break;
            }
        }

        // 10 tries; a miss leaves -74.
        for (int i = -83; i < -73; i++) {
            pack[473] = (byte)i;
            if (sha1Int(pack) == -588449043) {
				break;
            }
        }

        // 15 tries; a miss leaves -43.
        for (int i = -57; i < -42; i++) {
            pack[474] = (byte)i;
            if (sha1Int(pack) == -1548185472) {
				break;
            }
        }

        // 17 tries; a miss leaves -40.
        for (int i = -56; i < -39; i++) {
            pack[475] = (byte)i;
            if (sha1Int(pack) == 1464412513) {
				break;
            }
        }

        // 16 tries; a miss leaves 46.
        for (int i = 31; i < 47; i++) {
            pack[476] = (byte)i;
            if (sha1Int(pack) == -350344725) {
				break;
            }
        }

        // 10 tries; a miss leaves 86.
        for (int i = 77; i < 87; i++) {
            pack[477] = (byte)i;
            if (sha1Int(pack) == 369875902) {
				break;
            }
        }

        // 12 tries; a miss leaves -99.
        for (int i = -110; i < -98; i++) {
            pack[478] = (byte)i;
            if (sha1Int(pack) == -1068231299) {
				break;
            }
        }

        // 23 tries; a miss leaves 92.
        for (int i = 70; i < 93; i++) {
            pack[479] = (byte)i;
            if (sha1Int(pack) == 44450556) {
				break;
            }
        }

        // 25 tries; a miss leaves 17.
        for (int i = -7; i < 18; i++) {
            pack[480] = (byte)i;
            if (sha1Int(pack) == 2060005782) {
				break;
            }
        }

        // 25 tries; a miss leaves 77.
        for (int i = 53; i < 78; i++) {
            pack[481] = (byte)i;
            if (sha1Int(pack) == 1185344642) {
				break;
            }
        }

        // 22 tries; a miss leaves 4.
        for (int i = -17; i < 5; i++) {
            pack[482] = (byte)i;
            if (sha1Int(pack) == -173021996) {
				break;
            }
        }

        // 10 tries; a miss leaves 23.
        for (int i = 14; i < 24; i++) {
            pack[483] = (byte)i;
            if (sha1Int(pack) == -58278613) {
				break;
            }
        }

        // 19 tries; a miss leaves -13.
        for (int i = -31; i < -12; i++) {
            pack[484] = (byte)i;
            if (sha1Int(pack) == -1096505283) {
				break;
            }
        }

        // 22 tries; a miss leaves -13.
        for (int i = -34; i < -12; i++) {
            pack[485] = (byte)i;
            if (sha1Int(pack) == 669029387) {
				break;
            }
        }

        // 13 tries; a miss leaves -85.
        for (int i = -97; i < -84; i++) {
            pack[486] = (byte)i;
            if (sha1Int(pack) == -1996791222) {
				break;
            }
        }

        // 22 tries; a miss leaves 94.
        for (int i = 73; i < 95; i++) {
            pack[487] = (byte)i;
            if (sha1Int(pack) == -1691084591) {
				break;
            }
        }

        // 16 tries; a miss leaves 59.
        for (int i = 44; i < 60; i++) {
            pack[488] = (byte)i;
            if (sha1Int(pack) == 1720219708) {
				break;
            }
        }

        // 22 tries; a miss leaves -42.
        for (int i = -63; i < -41; i++) {
            pack[489] = (byte)i;
            if (sha1Int(pack) == -41108696) {
				break;
            }
        }

        // 13 tries; a miss leaves 97.
        for (int i = 85; i < 98; i++) {
            pack[490] = (byte)i;
            if (sha1Int(pack) == -1875221152) {
				break;
            }
        }

        // 23 tries; a miss leaves 109.
        for (int i = 87; i < 110; i++) {
            pack[491] = (byte)i;
            if (sha1Int(pack) == 1008276420) {
				break;
            }
        }

        // 26 tries; a miss leaves 30.
        for (int i = 5; i < 31; i++) {
            pack[492] = (byte)i;
            if (sha1Int(pack) == 1981158788) {
				break;
            }
        }

        // 11 tries; a miss leaves 80.
        for (int i = 70; i < 81; i++) {
            pack[493] = (byte)i;
            if (sha1Int(pack) == -1511968099) {
				break;
            }
        }

        // 9 tries; a miss leaves -18.
        for (int i = -26; i < -17; i++) {
            pack[494] = (byte)i;
            if (sha1Int(pack) == -1239766346) {
				break;
            }
        }

        // 16 tries; a miss leaves 44.
        for (int i = 29; i < 45; i++) {
            pack[495] = (byte)i;
            if (sha1Int(pack) == 1420464351) {
				break;
            }
        }

        // 18 tries; a miss leaves -80.
        for (int i = -97; i < -79; i++) {
            pack[496] = (byte)i;
            if (sha1Int(pack) == 1304816559) {
				break;
            }
        }

        // 11 tries; a miss leaves -106.
        for (int i = -116; i < -105; i++) {
            pack[497] = (byte)i;
            if (sha1Int(pack) == 1923888228) {
				break;
            }
        }

        // 16 tries; a miss leaves 127.
        for (int i = 112; i < 128; i++) {
            pack[498] = (byte)i;
            if (sha1Int(pack) == 2075069546) {
				break;
            }
        }

        // 16 tries; a miss leaves -76.
        for (int i = -91; i < -75; i++) {
            pack[499] = (byte)i;
            if (sha1Int(pack) == 1245666349) {
				break;
            }
        }

        // 15 tries; a miss leaves -105.
        for (int i = -119; i < -104; i++) {
            pack[500] = (byte)i;
            if (sha1Int(pack) == -1865089868) {
				break;
            }
        }

        // 18 tries; a miss leaves -75.
        for (int i = -92; i < -74; i++) {
            pack[501] = (byte)i;
            if (sha1Int(pack) == 1484976968) {
				break;
            }
        }

        // 21 tries; a miss leaves -11.
        for (int i = -31; i < -10; i++) {
            pack[502] = (byte)i;
            if (sha1Int(pack) == 2045378636) {
				break;
            }
        }

        // 7 tries; a miss leaves 30.
        for (int i = 24; i < 31; i++) {
            pack[503] = (byte)i;
            if (sha1Int(pack) == 392129058) {
				break;
            }
        }

        // 10 tries; a miss leaves -56.
        for (int i = -65; i < -55; i++) {
            pack[504] = (byte)i;
            if (sha1Int(pack) == -975338005) {
				break;
            }
        }

        // 28 tries; a miss leaves -49.
        for (int i = -76; i < -48; i++) {
            pack[505] = (byte)i;
            if (sha1Int(pack) == -1192514002) {
				break;
            }
        }

        // 10 tries; a miss leaves 86.
        for (int i = 77; i < 87; i++) {
            pack[506] = (byte)i;
            if (sha1Int(pack) == -811974384) {
				break;
            }
        }

        // 22 tries; a miss leaves -17.
        for (int i = -38; i < -16; i++) {
            pack[507] = (byte)i;
            if (sha1Int(pack) == 928934852) {
				break;
            }
        }

        // 7 tries; a miss leaves -38.
        for (int i = -44; i < -37; i++) {
            pack[508] = (byte)i;
            if (sha1Int(pack) == -1577435139) {
				break;
            }
        }

        // 22 tries; a miss leaves -97.
        for (int i = -118; i < -96; i++) {
            pack[509] = (byte)i;
            if (sha1Int(pack) == 1361397321) {
				break;
            }
        }

        // 7 tries, the same candidate range as the pack[508] step but a different expected value;
        // a miss leaves -38.
        for (int i = -44; i < -37; i++) {
            pack[510] = (byte)i;
            if (sha1Int(pack) == 615751447) {
				break;
            }
        }

        // 12 tries; a miss leaves 55.
        for (int i = 44; i < 56; i++) {
            pack[511] = (byte)i;
            if (sha1Int(pack) == -1998548971) {
				break;
            }
        }

        // 13 tries; a miss leaves -116.
        for (int i = -128; i < -115; i++) {
            pack[512] = (byte)i;
            if (sha1Int(pack) == 429269145) {
				break;
            }
        }

        // 13 tries; a miss leaves 38.
        for (int i = 26; i < 39; i++) {
            pack[513] = (byte)i;
            if (sha1Int(pack) == -924089168) {
				break;
            }
        }

        // 27 tries; a miss leaves 72.
        for (int i = 46; i < 73; i++) {
            pack[514] = (byte)i;
            if (sha1Int(pack) == 1253352402) {
				break;
            }
        }

        // 14 tries; a miss leaves 20.
        for (int i = 7; i < 21; i++) {
            pack[515] = (byte)i;
            if (sha1Int(pack) == -392109674) {
				break;
            }
        }

        // 13 tries; a miss leaves -48.
        for (int i = -60; i < -47; i++) {
            pack[516] = (byte)i;
            if (sha1Int(pack) == 737046831) {
				break;
            }
        }

        // 7 tries; a miss leaves -36.
        for (int i = -42; i < -35; i++) {
            pack[517] = (byte)i;
            if (sha1Int(pack) == 1616543703) {
				break;
            }
        }

        // 14 tries; a miss leaves 23.
        for (int i = 10; i < 24; i++) {
            pack[518] = (byte)i;
            if (sha1Int(pack) == -279971999) {
				break;
            }
        }

        // 21 tries; a miss leaves 32.
        for (int i = 12; i < 33; i++) {
            pack[519] = (byte)i;
            if (sha1Int(pack) == 1820947481) {
				break;
            }
        }

        // 10 tries; a miss leaves -71.
        for (int i = -80; i < -70; i++) {
            pack[520] = (byte)i;
            if (sha1Int(pack) == -2144825692) {
				break;
            }
        }

        // 14 tries; a miss leaves 83.
        for (int i = 70; i < 84; i++) {
            pack[521] = (byte)i;
            if (sha1Int(pack) == -1037245214) {
				break;
            }
        }

        // 26 tries; a miss leaves 21.
        for (int i = -4; i < 22; i++) {
            pack[522] = (byte)i;
            if (sha1Int(pack) == -138349293) {
				break;
            }
        }

        // 10 tries; a miss leaves -2.
        for (int i = -11; i < -1; i++) {
            pack[523] = (byte)i;
            if (sha1Int(pack) == -1311412273) {
				break;
            }
        }

        // 5 tries; a miss leaves 114.
        for (int i = 110; i < 115; i++) {
            pack[524] = (byte)i;
            if (sha1Int(pack) == -101765785) {
				break;
            }
        }

        // 17 tries; a miss leaves 39.
        for (int i = 23; i < 40; i++) {
            pack[525] = (byte)i;
            if (sha1Int(pack) == -388138387) {
				break;
            }
        }

        // 17 tries; a miss leaves -112.
        for (int i = -128; i < -111; i++) {
            pack[526] = (byte)i;
            if (sha1Int(pack) == 321197385) {
				break;
            }
        }

        // 14 tries; a miss leaves -17.
        for (int i = -30; i < -16; i++) {
            pack[527] = (byte)i;
            if (sha1Int(pack) == -2127051519) {
				break;
            }
        }

        // 5 tries; a miss leaves 17.
        for (int i = 13; i < 18; i++) {
            pack[528] = (byte)i;
            if (sha1Int(pack) == -747106026) {
				break;
            }
        }

        // 18 tries; a miss leaves 58.
        for (int i = 41; i < 59; i++) {
            pack[529] = (byte)i;
            if (sha1Int(pack) == 820268649) {
				break;
            }
        }

        // 6 tries; a miss leaves 96.
        for (int i = 91; i < 97; i++) {
            pack[530] = (byte)i;
            if (sha1Int(pack) == -1713789869) {
				break;
            }
        }

        // 17 tries; a miss leaves 124.
        for (int i = 108; i < 125; i++) {
            pack[531] = (byte)i;
            if (sha1Int(pack) == -1516233885) {
				break;
            }
        }

        // 11 tries; a miss leaves 21.
        for (int i = 11; i < 22; i++) {
            pack[532] = (byte)i;
            if (sha1Int(pack) == -629021953) {
				break;
            }
        }

        // 15 tries; a miss leaves 55.
        for (int i = 41; i < 56; i++) {
            pack[533] = (byte)i;
            if (sha1Int(pack) == 1969376385) {
				break;
            }
        }

        // 14 tries; a miss leaves 78.
        for (int i = 65; i < 79; i++) {
            pack[534] = (byte)i;
            if (sha1Int(pack) == 294192721) {
				break;
            }
        }

        // 15 tries; a miss leaves -41.
        for (int i = -55; i < -40; i++) {
            pack[535] = (byte)i;
            if (sha1Int(pack) == -1629976781) {
				break;
            }
        }

        // 6 tries; a miss leaves 57.
        for (int i = 52; i < 58; i++) {
            pack[536] = (byte)i;
            if (sha1Int(pack) == -1877307350) {
				break;
            }
        }

        // 17 tries; a miss leaves -112.
        for (int i = -128; i < -111; i++) {
            pack[537] = (byte)i;
            if (sha1Int(pack) == -1114925185) {
				break;
            }
        }

        // 17 tries; a miss leaves -91.
        for (int i = -107; i < -90; i++) {
            pack[538] = (byte)i;
            if (sha1Int(pack) == 1564467172) {
				break;
            }
        }

        // 16 tries; a miss leaves 85.
        for (int i = 70; i < 86; i++) {
            pack[539] = (byte)i;
            if (sha1Int(pack) == -1376290303) {
				break;
            }
        }

        // 25 tries; a miss leaves 83.
        for (int i = 59; i < 84; i++) {
            pack[540] = (byte)i;
            if (sha1Int(pack) == 2145518146) {
				break;
            }
        }

        // 19 tries; a miss leaves -79.
        for (int i = -97; i < -78; i++) {
            pack[541] = (byte)i;
            if (sha1Int(pack) == 1035366376) {
				break;
            }
        }

        // 23 tries; a miss leaves -45.
        for (int i = -67; i < -44; i++) {
            pack[542] = (byte)i;
            if (sha1Int(pack) == 2114136197) {
				break;
            }
        }

        // 9 tries; a miss leaves 14.
        for (int i = 6; i < 15; i++) {
            pack[543] = (byte)i;
            if (sha1Int(pack) == -980049840) {
				break;
            }
        }

        // 17 tries; a miss leaves 58.
        for (int i = 42; i < 59; i++) {
            pack[544] = (byte)i;
            if (sha1Int(pack) == 41889873) {
				break;
            }
        }

        // 12 tries; a miss leaves 40.
        for (int i = 29; i < 41; i++) {
            pack[545] = (byte)i;
            if (sha1Int(pack) == -197312585) {
				break;
            }
        }

        // 26 tries; a miss leaves -37.
        for (int i = -62; i < -36; i++) {
            pack[546] = (byte)i;
            if (sha1Int(pack) == 1337275520) {
				break;
            }
        }

        // 18 tries; a miss leaves -83.
        for (int i = -100; i < -82; i++) {
            pack[547] = (byte)i;
            if (sha1Int(pack) == 1763608430) {
				break;
            }
        }

        // 13 tries; a miss leaves 33.
        for (int i = 21; i < 34; i++) {
            pack[548] = (byte)i;
            if (sha1Int(pack) == 944212222) {
				break;
            }
        }

        // 24 tries; a miss leaves -19.
        for (int i = -42; i < -18; i++) {
            pack[549] = (byte)i;
            if (sha1Int(pack) == -533185645) {
				break;
            }
        }

        // 8 tries; a miss leaves -79.
        for (int i = -86; i < -78; i++) {
            pack[550] = (byte)i;
            if (sha1Int(pack) == 2029542234) {
				break;
            }
        }

        // 14 tries; a miss leaves -47.
        for (int i = -60; i < -46; i++) {
            pack[551] = (byte)i;
            if (sha1Int(pack) == 580444630) {
				break;
            }
        }

        // 31 tries, the widest search so far; a miss leaves -3.
        for (int i = -33; i < -2; i++) {
            pack[552] = (byte)i;
            if (sha1Int(pack) == 1530715476) {
				break;
            }
        }

        // 19 tries; a miss leaves 88.
        for (int i = 70; i < 89; i++) {
            pack[553] = (byte)i;
            if (sha1Int(pack) == -1695121595) {
				break;
            }
        }

        // 21 tries; a miss leaves 127.
        for (int i = 107; i < 128; i++) {
            pack[554] = (byte)i;
            if (sha1Int(pack) == -1044184899) {
				break;
            }
        }

        // 27 tries; a miss leaves 84.
        for (int i = 58; i < 85; i++) {
            pack[555] = (byte)i;
            if (sha1Int(pack) == 607047780) {
				break;
            }
        }

        // 23 tries; a miss leaves 98.
        for (int i = 76; i < 99; i++) {
            pack[556] = (byte)i;
            if (sha1Int(pack) == 1245170648) {
				break;
            }
        }

        // 27 tries; a miss leaves 53.
        for (int i = 27; i < 54; i++) {
            pack[557] = (byte)i;
            if (sha1Int(pack) == 1493135075) {
				break;
            }
        }

        // 15 tries; a miss leaves -1.
        for (int i = -15; i < 0; i++) {
            pack[558] = (byte)i;
            if (sha1Int(pack) == -1507967459) {
				break;
            }
        }

        // 9 tries; a miss leaves 71.
        for (int i = 63; i < 72; i++) {
            pack[559] = (byte)i;
            if (sha1Int(pack) == -1112235050) {
				break;
            }
        }

        // 10 tries; a miss leaves 84.
        for (int i = 75; i < 85; i++) {
            pack[560] = (byte)i;
            if (sha1Int(pack) == -657785201) {
				break;
            }
        }

        // 15 tries; a miss leaves 37.
        for (int i = 23; i < 38; i++) {
            pack[561] = (byte)i;
            if (sha1Int(pack) == 1087284405) {
				break;
            }
        }

        // 22 tries; a miss leaves 124.
        for (int i = 103; i < 125; i++) {
            pack[562] = (byte)i;
            if (sha1Int(pack) == 1826451982) {
				break;
            }
        }

        // 10 tries; a miss leaves 84.
        for (int i = 75; i < 85; i++) {
            pack[563] = (byte)i;
            if (sha1Int(pack) == 1704445425) {
				break;
            }
        }

        // 6 tries; a miss leaves -49.
        for (int i = -54; i < -48; i++) {
            pack[564] = (byte)i;
            if (sha1Int(pack) == 180947210) {
				break;
            }
        }

        // 22 tries; a miss leaves -23.
        for (int i = -44; i < -22; i++) {
            pack[565] = (byte)i;
            if (sha1Int(pack) == -1542570657) {
				break;
            }
        }

        // 20 tries; a miss leaves -98.
        for (int i = -117; i < -97; i++) {
            pack[566] = (byte)i;
            if (sha1Int(pack) == 361159847) {
				break;
            }
        }

        // 17 tries; a miss leaves 37.
        for (int i = 21; i < 38; i++) {
            pack[567] = (byte)i;
            if (sha1Int(pack) == -783333518) {
				break;
            }
        }

        // 22 tries; a miss leaves 95.
        for (int i = 74; i < 96; i++) {
            pack[568] = (byte)i;
            if (sha1Int(pack) == -915639646) {
				break;
            }
        }

        // 15 tries; a miss leaves 34.
        for (int i = 20; i < 35; i++) {
            pack[569] = (byte)i;
            if (sha1Int(pack) == 1071378861) {
				break;
            }
        }

        // 6 tries; a miss leaves -106.
        for (int i = -111; i < -105; i++) {
            pack[570] = (byte)i;
            if (sha1Int(pack) == 1114086680) {
				break;
            }
        }

        // 20 tries, balanced around 0; a miss leaves 9.
        for (int i = -10; i < 10; i++) {
            pack[571] = (byte)i;
            if (sha1Int(pack) == -804010924) {
				break;
            }
        }

        // 21 tries; a miss leaves -61.
        for (int i = -81; i < -60; i++) {
            pack[572] = (byte)i;
            if (sha1Int(pack) == -1852939824) {
				break;
            }
        }

        // 16 tries; a miss leaves -60.
        for (int i = -75; i < -59; i++) {
            pack[573] = (byte)i;
            if (sha1Int(pack) == -1460995158) {
				break;
            }
        }

        // 15 tries; a miss leaves 127.
        for (int i = 113; i < 128; i++) {
            pack[574] = (byte)i;
            if (sha1Int(pack) == 1643252650) {
				break;
            }
        }

        // 3 tries; a miss leaves -79.
        for (int i = -81; i < -78; i++) {
            pack[575] = (byte)i;
            if (sha1Int(pack) == -1597066993) {
				break;
            }
        }

        // 16 tries; a miss leaves 65.
        for (int i = 50; i < 66; i++) {
            pack[576] = (byte)i;
            if (sha1Int(pack) == -1257339401) {
				break;
            }
        }

        // 21 tries; a miss leaves 103.
        for (int i = 83; i < 104; i++) {
            pack[577] = (byte)i;
            if (sha1Int(pack) == -52461610) {
				break;
            }
        }

        // 16 tries; a miss leaves -27.
        for (int i = -42; i < -26; i++) {
            pack[578] = (byte)i;
            if (sha1Int(pack) == -145473790) {
				break;
            }
        }

        // 24 tries; a miss leaves -1.
        for (int i = -24; i < 0; i++) {
            pack[579] = (byte)i;
            if (sha1Int(pack) == 541848929) {
				break;
            }
        }

        // 15 tries; a miss leaves -89.
        for (int i = -103; i < -88; i++) {
            pack[580] = (byte)i;
            if (sha1Int(pack) == -182609676) {
				break;
            }
        }

        // 13 tries; a miss leaves 127.
        for (int i = 115; i < 128; i++) {
            pack[581] = (byte)i;
            if (sha1Int(pack) == -660463923) {
				break;
            }
        }

        // 12 tries; a miss leaves -112.
        for (int i = -123; i < -111; i++) {
            pack[582] = (byte)i;
            if (sha1Int(pack) == 1807674218) {
				break;
            }
        }

        // 23 tries; a miss leaves -64.
        for (int i = -86; i < -63; i++) {
            pack[583] = (byte)i;
            if (sha1Int(pack) == 1055600881) {
				break;
            }
        }

        // 15 tries; a miss leaves -109.
        for (int i = -123; i < -108; i++) {
            pack[584] = (byte)i;
            if (sha1Int(pack) == 305162216) {
				break;
            }
        }

        // 5 tries; a miss leaves -45.
        for (int i = -49; i < -44; i++) {
            pack[585] = (byte)i;
            if (sha1Int(pack) == -1969967909) {
				break;
            }
        }

        // 14 tries; a miss leaves -76.
        for (int i = -89; i < -75; i++) {
            pack[586] = (byte)i;
            if (sha1Int(pack) == 1211986547) {
				break;
            }
        }

        // 14 tries; a miss leaves -27.
        for (int i = -40; i < -26; i++) {
            pack[587] = (byte)i;
            if (sha1Int(pack) == -2000828140) {
				break;
            }
        }

        // 14 tries; a miss leaves -100.
        for (int i = -113; i < -99; i++) {
            pack[588] = (byte)i;
            if (sha1Int(pack) == -950345517) {
				break;
            }
        }

        // 5 tries; a miss leaves 127.
        for (int i = 123; i < 128; i++) {
            pack[589] = (byte)i;
            if (sha1Int(pack) == -376256876) {
				break;
            }
        }

        // 28 tries; a miss leaves -64.
        for (int i = -91; i < -63; i++) {
            pack[590] = (byte)i;
            if (sha1Int(pack) == -1185257739) {
				break;
            }
        }

        // 13 tries; a miss leaves -39.
        for (int i = -51; i < -38; i++) {
            pack[591] = (byte)i;
            if (sha1Int(pack) == -1409792278) {
				break;
            }
        }

        // 20 tries; a miss leaves 66.
        for (int i = 47; i < 67; i++) {
            pack[592] = (byte)i;
            if (sha1Int(pack) == -787372632) {
				break;
            }
        }

        // 12 tries; a miss leaves -40.
        for (int i = -51; i < -39; i++) {
            pack[593] = (byte)i;
            if (sha1Int(pack) == 1145944449) {
				break;
            }
        }

        // 13 tries; a miss leaves 58.
        for (int i = 46; i < 59; i++) {
            pack[594] = (byte)i;
            if (sha1Int(pack) == -1217709607) {
				break;
            }
        }

        // 23 tries; a miss leaves 97.
        for (int i = 75; i < 98; i++) {
            pack[595] = (byte)i;
            if (sha1Int(pack) == -765787589) {
				break;
            }
        }

        // 11 tries; a miss leaves -118.
        for (int i = -128; i < -117; i++) {
            pack[596] = (byte)i;
            if (sha1Int(pack) == -1186718809) {
				break;
            }
        }

        // 21 tries; a miss leaves -31.
        for (int i = -51; i < -30; i++) {
            pack[597] = (byte)i;
            if (sha1Int(pack) == 2125661281) {
				break;
            }
        }

        // 9 tries; a miss leaves -49.
        for (int i = -57; i < -48; i++) {
            pack[598] = (byte)i;
            if (sha1Int(pack) == -1440843886) {
				break;
            }
        }

        // 10 tries; a miss leaves 14.
        for (int i = 5; i < 15; i++) {
            pack[599] = (byte)i;
            if (sha1Int(pack) == -733829603) {
				break;
            }
        }

        // 16 tries; a miss leaves 58.
        for (int i = 43; i < 59; i++) {
            pack[600] = (byte)i;
            if (sha1Int(pack) == -810708931) {
				break;
            }
        }

        // 14 tries; a miss leaves -77.
        for (int i = -90; i < -76; i++) {
            pack[601] = (byte)i;
            if (sha1Int(pack) == -1156993719) {
				break;
            }
        }

        // 6 tries; a miss leaves 122.
        for (int i = 117; i < 123; i++) {
            pack[602] = (byte)i;
            if (sha1Int(pack) == 1515261203) {
				break;
            }
        }

        // 24 tries; a miss leaves 113.
        for (int i = 90; i < 114; i++) {
            pack[603] = (byte)i;
            if (sha1Int(pack) == -1133383793) {
				break;
            }
        }

        // 28 tries; a miss leaves -27.
        for (int i = -54; i < -26; i++) {
            pack[604] = (byte)i;
            if (sha1Int(pack) == -2105265463) {
				break;
            }
        }

        // 26 tries; a miss leaves 17.
        for (int i = -8; i < 18; i++) {
            pack[605] = (byte)i;
            if (sha1Int(pack) == 1994109060) {
				break;
            }
        }

        // 21 tries; a miss leaves 72.
        for (int i = 52; i < 73; i++) {
            pack[606] = (byte)i;
            if (sha1Int(pack) == 191841446) {
				break;
            }
        }

        // 19 tries; a miss leaves -80.
        for (int i = -98; i < -79; i++) {
            pack[607] = (byte)i;
            if (sha1Int(pack) == -1783741302) {
				break;
            }
        }

        // 22 tries; a miss leaves -95.
        for (int i = -116; i < -94; i++) {
            pack[608] = (byte)i;
            if (sha1Int(pack) == -678106853) {
				break;
            }
        }

        // 20 tries; a miss leaves -61.
        for (int i = -80; i < -60; i++) {
            pack[609] = (byte)i;
            if (sha1Int(pack) == 557588777) {
				break;
            }
        }

        // 19 tries; a miss leaves -8.
        for (int i = -26; i < -7; i++) {
            pack[610] = (byte)i;
            if (sha1Int(pack) == -1976189546) {
				break;
            }
        }

        // 8 tries; a miss leaves 68.
        for (int i = 61; i < 69; i++) {
            pack[611] = (byte)i;
            if (sha1Int(pack) == -649452959) {
				break;
            }
        }

        // 9 tries; a miss leaves 107.
        for (int i = 99; i < 108; i++) {
            pack[612] = (byte)i;
            if (sha1Int(pack) == -662355738) {
				break;
            }
        }

        // 19 tries; a miss leaves -66.
        for (int i = -84; i < -65; i++) {
            pack[613] = (byte)i;
            if (sha1Int(pack) == -1339633466) {
				break;
            }
        }

        // 15 tries; a miss leaves -8.
        for (int i = -22; i < -7; i++) {
            pack[614] = (byte)i;
            if (sha1Int(pack) == 428741841) {
				break;
            }
        }

        // 19 tries; a miss leaves -42.
        for (int i = -60; i < -41; i++) {
            pack[615] = (byte)i;
            if (sha1Int(pack) == -2075063522) {
				break;
            }
        }

        // 3 tries; a miss leaves 122.
        for (int i = 120; i < 123; i++) {
            pack[616] = (byte)i;
            if (sha1Int(pack) == -808586166) {
				break;
            }
        }

        // 27 tries; a miss leaves 82.
        for (int i = 56; i < 83; i++) {
            pack[617] = (byte)i;
            if (sha1Int(pack) == -61243540) {
				break;
            }
        }

        // 6 tries; a miss leaves -88.
        for (int i = -93; i < -87; i++) {
            pack[618] = (byte)i;
            if (sha1Int(pack) == -662884636) {
				break;
            }
        }

        // 19 tries; a miss leaves -16.
        for (int i = -34; i < -15; i++) {
            pack[619] = (byte)i;
            if (sha1Int(pack) == -780016779) {
				break;
            }
        }

        // 20 tries; a miss leaves 122.
        for (int i = 103; i < 123; i++) {
            pack[620] = (byte)i;
            if (sha1Int(pack) == 942501548) {
				break;
            }
        }

        // 13 tries; a miss leaves -43.
        for (int i = -55; i < -42; i++) {
            pack[621] = (byte)i;
            if (sha1Int(pack) == -419126720) {
				break;
            }
        }

        // 30 tries; a miss leaves 30.
        for (int i = 1; i < 31; i++) {
            pack[622] = (byte)i;
            if (sha1Int(pack) == -707332930) {
				break;
            }
        }

        // 28 tries; a miss leaves -45.
        for (int i = -72; i < -44; i++) {
            pack[623] = (byte)i;
            if (sha1Int(pack) == -720939665) {
				break;
            }
        }

        // 10 tries; a miss leaves 38.
        for (int i = 29; i < 39; i++) {
            pack[624] = (byte)i;
            if (sha1Int(pack) == 1893354730) {
				break;
            }
        }

        // 9 tries; a miss leaves -4.
        for (int i = -12; i < -3; i++) {
            pack[625] = (byte)i;
            if (sha1Int(pack) == 628423059) {
				break;
            }
        }

        // 27 tries; a miss leaves -2.
        for (int i = -28; i < -1; i++) {
            pack[626] = (byte)i;
            if (sha1Int(pack) == 27793709) {
				break;
            }
        }

        // 6 tries; a miss leaves -123.
        for (int i = -128; i < -122; i++) {
            pack[627] = (byte)i;
            if (sha1Int(pack) == 513316122) {
				break;
            }
        }

        // 11 tries; a miss leaves -101.
        for (int i = -111; i < -100; i++) {
            pack[628] = (byte)i;
            if (sha1Int(pack) == 1958117832) {
				break;
            }
        }

        // 24 tries; a miss leaves 107.
        for (int i = 84; i < 108; i++) {
            pack[629] = (byte)i;
            if (sha1Int(pack) == -1596613607) {
				break;
            }
        }

        // 22 tries; a miss leaves 78.
        for (int i = 57; i < 79; i++) {
            pack[630] = (byte)i;
            if (sha1Int(pack) == 176286011) {
				break;
            }
        }

        // Only 2 tries, -119 and -118; a miss leaves -118.
        for (int i = -119; i < -117; i++) {
            pack[631] = (byte)i;
            if (sha1Int(pack) == -64268475) {
				break;
            }
        }

        // 5 tries; a miss leaves 127.
        for (int i = 123; i < 128; i++) {
            pack[632] = (byte)i;
            if (sha1Int(pack) == 284420761) {
				break;
            }
        }

        // 25 tries; a miss leaves -53.
        for (int i = -77; i < -52; i++) {
            pack[633] = (byte)i;
            if (sha1Int(pack) == -1202248041) {
				break;
            }
        }

        // A single candidate, 27, so pack[634] ends as 27 whether or not the hash matches; the
        // check and break change nothing here.
        for (int i = 27; i < 28; i++) {
            pack[634] = (byte)i;
            if (sha1Int(pack) == -1537177240) {
				break;
            }
        }

        // 24 tries; a miss leaves -47.
        for (int i = -70; i < -46; i++) {
            pack[635] = (byte)i;
            if (sha1Int(pack) == -1831136809) {
				break;
            }
        }

        // 8 tries; a miss leaves 50.
        for (int i = 43; i < 51; i++) {
            pack[636] = (byte)i;
            if (sha1Int(pack) == 575762596) {
				break;
            }
        }

        // 28 tries; a miss leaves 55.
        for (int i = 28; i < 56; i++) {
            pack[637] = (byte)i;
            if (sha1Int(pack) == -462730754) {
				break;
            }
        }

        // 13 tries; a miss leaves 48.
        for (int i = 36; i < 49; i++) {
            pack[638] = (byte)i;
            if (sha1Int(pack) == -812708317) {
				break;
            }
        }

        // 15 tries; a miss leaves -30.
        for (int i = -44; i < -29; i++) {
            pack[639] = (byte)i;
            if (sha1Int(pack) == 1273502697) {
				break;
            }
        }

        // 29 tries; a miss leaves 68.
        for (int i = 40; i < 69; i++) {
            pack[640] = (byte)i;
            if (sha1Int(pack) == -567604195) {
				break;
            }
        }

        // 17 tries; a miss leaves 74.
        for (int i = 58; i < 75; i++) {
            pack[641] = (byte)i;
            if (sha1Int(pack) == 1471878606) {
				break;
            }
        }

        // 26 tries; a miss leaves 26.
        for (int i = 1; i < 27; i++) {
            pack[642] = (byte)i;
            if (sha1Int(pack) == -1497157393) {
				break;
            }
        }

        // 13 tries; a miss leaves 17.
        for (int i = 5; i < 18; i++) {
            pack[643] = (byte)i;
            if (sha1Int(pack) == -1058639086) {
				break;
            }
        }

        // 15 tries; a miss leaves 31.
        for (int i = 17; i < 32; i++) {
            pack[644] = (byte)i;
            if (sha1Int(pack) == 1264549701) {
				break;
            }
        }

        // 17 tries; a miss leaves 123.
        for (int i = 107; i < 124; i++) {
            pack[645] = (byte)i;
            if (sha1Int(pack) == -795260123) {
				break;
            }
        }

        // 26 tries; a miss leaves -53.
        for (int i = -78; i < -52; i++) {
            pack[646] = (byte)i;
            if (sha1Int(pack) == -1408170346) {
				break;
            }
        }

        // 12 tries; a miss leaves 52.
        for (int i = 41; i < 53; i++) {
            pack[647] = (byte)i;
            if (sha1Int(pack) == -1811633767) {
				break;
            }
        }

        // 26 tries; a miss leaves 113.
        for (int i = 88; i < 114; i++) {
            pack[648] = (byte)i;
            if (sha1Int(pack) == -1331226231) {
				break;
            }
        }

        // 16 tries; a miss leaves 33.
        for (int i = 18; i < 34; i++) {
            pack[649] = (byte)i;
            if (sha1Int(pack) == 421251226) {
				break;
            }
        }

        // 21 tries; a miss leaves -45.
        for (int i = -65; i < -44; i++) {
            pack[650] = (byte)i;
            if (sha1Int(pack) == -1771062926) {
				break;
            }
        }

        // 20 tries; a miss leaves -30.
        for (int i = -49; i < -29; i++) {
            pack[651] = (byte)i;
            if (sha1Int(pack) == 410060494) {
				break;
            }
        }

        // 8 tries; a miss leaves 1.
        for (int i = -6; i < 2; i++) {
            pack[652] = (byte)i;
            if (sha1Int(pack) == 867954808) {
				break;
            }
        }

        // 23 tries; a miss leaves -3.
        for (int i = -25; i < -2; i++) {
            pack[653] = (byte)i;
            if (sha1Int(pack) == 207751708) {
				break;
            }
        }

        // 9 tries; a miss leaves -54.
        for (int i = -62; i < -53; i++) {
            pack[654] = (byte)i;
            if (sha1Int(pack) == -1124002654) {
				break;
            }
        }

        // 15 tries; a miss leaves -104.
        for (int i = -118; i < -103; i++) {
            pack[655] = (byte)i;
            if (sha1Int(pack) == -320266369) {
				break;
            }
        }

        // 23 tries; a miss leaves 86.
        for (int i = 64; i < 87; i++) {
            pack[656] = (byte)i;
            if (sha1Int(pack) == -984206441) {
				break;
            }
        }

        // 25 tries; a miss leaves -72.
        for (int i = -96; i < -71; i++) {
            pack[657] = (byte)i;
            if (sha1Int(pack) == 2112933674) {
				break;
            }
        }

        // 13 tries; a miss leaves 97.
        for (int i = 85; i < 98; i++) {
            pack[658] = (byte)i;
            if (sha1Int(pack) == -603284372) {
				break;
            }
        }

        // 19 tries; a miss leaves -52.
        for (int i = -70; i < -51; i++) {
            pack[659] = (byte)i;
            if (sha1Int(pack) == -1721590228) {
				break;
            }
        }

        // A single candidate, 26, so pack[660] ends as 26 whatever the hash says; as with
        // pack[634], the match only confirms the value.
        for (int i = 26; i < 27; i++) {
            pack[660] = (byte)i;
            if (sha1Int(pack) == 500676152) {
				break;
            }
        }

        // 8 tries; a miss leaves 59.
        for (int i = 52; i < 60; i++) {
            pack[661] = (byte)i;
            if (sha1Int(pack) == 1432101607) {
				break;
            }
        }

        // 25 tries; a miss leaves 55.
        for (int i = 31; i < 56; i++) {
            pack[662] = (byte)i;
            if (sha1Int(pack) == -1680093343) {
				break;
            }
        }

        // 12 tries; a miss leaves 73.
        for (int i = 62; i < 74; i++) {
            pack[663] = (byte)i;
            if (sha1Int(pack) == 1488148792) {
				break;
            }
        }

        // 21 tries; a miss leaves -59.
        for (int i = -79; i < -58; i++) {
            pack[664] = (byte)i;
            if (sha1Int(pack) == 1516639276) {
				break;
            }
        }

        // 15 tries; a miss leaves -14.
        for (int i = -28; i < -13; i++) {
            pack[665] = (byte)i;
            if (sha1Int(pack) == 660350262) {
				break;
            }
        }

        // 17 tries; a miss leaves 60.
        for (int i = 44; i < 61; i++) {
            pack[666] = (byte)i;
            if (sha1Int(pack) == -196460515) {
				break;
            }
        }

        // 7 tries; a miss leaves 100.
        for (int i = 94; i < 101; i++) {
            pack[667] = (byte)i;
            if (sha1Int(pack) == -1160309225) {
				break;
            }
        }

        // 24 tries; a miss leaves 65.
        for (int i = 42; i < 66; i++) {
            pack[668] = (byte)i;
            if (sha1Int(pack) == 640682438) {
				break;
            }
        }

        // 7 tries; a miss leaves 127.
        for (int i = 121; i < 128; i++) {
            pack[669] = (byte)i;
            if (sha1Int(pack) == -642237419) {
				break;
            }
        }

        // 10 tries; a miss leaves 99.
        for (int i = 90; i < 100; i++) {
            pack[670] = (byte)i;
            if (sha1Int(pack) == -1679751977) {
				break;
            }
        }

        // 19 tries; a miss leaves 9.
        for (int i = -9; i < 10; i++) {
            pack[671] = (byte)i;
            if (sha1Int(pack) == -1937475234) {
				break;
            }
        }

        // 22 tries; a miss leaves 12.
        for (int i = -9; i < 13; i++) {
            pack[672] = (byte)i;
            if (sha1Int(pack) == 329548795) {
				break;
            }
        }

        // 14 tries; a miss leaves 109.
        for (int i = 96; i < 110; i++) {
            pack[673] = (byte)i;
            if (sha1Int(pack) == -642170164) {
				break;
            }
        }

        // 19 tries; a miss leaves -83.
        for (int i = -101; i < -82; i++) {
            pack[674] = (byte)i;
            if (sha1Int(pack) == -1872704182) {
				break;
            }
        }

        // 27 tries; a miss leaves 4.
        for (int i = -22; i < 5; i++) {
            pack[675] = (byte)i;
            if (sha1Int(pack) == -1832949073) {
				break;
            }
        }

        // 12 tries; a miss leaves 30.
        for (int i = 19; i < 31; i++) {
            pack[676] = (byte)i;
            if (sha1Int(pack) == -265996050) {
				break;
            }
        }

        // 16 tries; a miss leaves -75.
        for (int i = -90; i < -74; i++) {
            pack[677] = (byte)i;
            if (sha1Int(pack) == 94975321) {
				break;
            }
        }

        // 10 tries; a miss leaves 48.
        for (int i = 39; i < 49; i++) {
            pack[678] = (byte)i;
            if (sha1Int(pack) == 354706739) {
				break;
            }
        }

        // 19 tries; a miss leaves 67.
        for (int i = 49; i < 68; i++) {
            pack[679] = (byte)i;
            if (sha1Int(pack) == -2012933631) {
				break;
            }
        }

        // 17 tries; a miss leaves 127.
        for (int i = 111; i < 128; i++) {
            pack[680] = (byte)i;
            if (sha1Int(pack) == 2017044480) {
				break;
            }
        }

        // 21 tries; a miss leaves 52.
        for (int i = 32; i < 53; i++) {
            pack[681] = (byte)i;
            if (sha1Int(pack) == 5255902) {
				break;
            }
        }

        // 14 tries; a miss leaves -76.
        for (int i = -89; i < -75; i++) {
            pack[682] = (byte)i;
            if (sha1Int(pack) == 2137629130) {
				break;
            }
        }

        // 7 tries; a miss leaves -116.
        for (int i = -122; i < -115; i++) {
            pack[683] = (byte)i;
            if (sha1Int(pack) == 1705152001) {
				break;
            }
        }

        // 18 tries; a miss leaves 51.
        for (int i = 34; i < 52; i++) {
            pack[684] = (byte)i;
            if (sha1Int(pack) == 1617052287) {
				break;
            }
        }

        // 15 tries; a miss leaves 125.
        for (int i = 111; i < 126; i++) {
            pack[685] = (byte)i;
            if (sha1Int(pack) == -858121321) {
				break;
            }
        }

        // 14 tries; a miss leaves 68.
        for (int i = 55; i < 69; i++) {
            pack[686] = (byte)i;
            if (sha1Int(pack) == -200765620) {
				break;
            }
        }

        // 12 tries; a miss leaves 95.
        for (int i = 84; i < 96; i++) {
            pack[687] = (byte)i;
            if (sha1Int(pack) == 1048541092) {
				break;
            }
        }

        // 17 tries; a miss leaves 81.
        for (int i = 65; i < 82; i++) {
            pack[688] = (byte)i;
            if (sha1Int(pack) == -1195142084) {
				break;
            }
        }

        // 16 tries; a miss leaves 127.
        for (int i = 112; i < 128; i++) {
            pack[689] = (byte)i;
            if (sha1Int(pack) == -1001133449) {
				break;
            }
        }

        // 9 tries; a miss leaves 93.
        for (int i = 85; i < 94; i++) {
            pack[690] = (byte)i;
            if (sha1Int(pack) == 1578266795) {
				break;
            }
        }

        // 26 tries; a miss leaves 90.
        for (int i = 65; i < 91; i++) {
            pack[691] = (byte)i;
            if (sha1Int(pack) == 743230980) {
				break;
            }
        }

        // 18 tries; a miss leaves 58.
        for (int i = 41; i < 59; i++) {
            pack[692] = (byte)i;
            if (sha1Int(pack) == -447426921) {
				break;
            }
        }

        // 19 tries; a miss leaves -49.
        for (int i = -67; i < -48; i++) {
            pack[693] = (byte)i;
            if (sha1Int(pack) == 1833104034) {
				break;
            }
        }

        // 3 tries; a miss leaves 98.
        for (int i = 96; i < 99; i++) {
            pack[694] = (byte)i;
            if (sha1Int(pack) == -2127650266) {
				break;
            }
        }

        // 17 tries; a miss leaves 15.
        for (int i = -1; i < 16; i++) {
            pack[695] = (byte)i;
            if (sha1Int(pack) == -1092221097) {
				break;
            }
        }

        // 9 tries; a miss leaves -93.
        for (int i = -101; i < -92; i++) {
            pack[696] = (byte)i;
            if (sha1Int(pack) == 1428728838) {
				break;
            }
        }

        // 19 tries; a miss leaves 108.
        for (int i = 90; i < 109; i++) {
            pack[697] = (byte)i;
            if (sha1Int(pack) == 690719118) {
				break;
            }
        }

        // 20 tries; a miss leaves 17.
        for (int i = -2; i < 18; i++) {
            pack[698] = (byte)i;
            if (sha1Int(pack) == -923067503) {
				break;
            }
        }

        // 16 tries; a miss leaves -29.
        for (int i = -44; i < -28; i++) {
            pack[699] = (byte)i;
            if (sha1Int(pack) == -1889284850) {
				break;
            }
        }

        // 22 tries; a miss leaves -23.
        for (int i = -44; i < -22; i++) {
            pack[700] = (byte)i;
            if (sha1Int(pack) == 1245429563) {
				break;
            }
        }

        // 20 tries; a miss leaves 49.
        for (int i = 30; i < 50; i++) {
            pack[701] = (byte)i;
            if (sha1Int(pack) == -699796344) {
				break;
            }
        }

        // 21 tries; a miss leaves 81.
        for (int i = 61; i < 82; i++) {
            pack[702] = (byte)i;
            if (sha1Int(pack) == -1149546147) {
				break;
            }
        }

        // 26 tries; a miss leaves -11.
        for (int i = -36; i < -10; i++) {
            pack[703] = (byte)i;
            if (sha1Int(pack) == -207937104) {
				break;
            }
        }

        // 11 tries; a miss leaves -63.
        for (int i = -73; i < -62; i++) {
            pack[704] = (byte)i;
            if (sha1Int(pack) == 303703310) {
				break;
            }
        }

        // 6 tries; a miss leaves -115.
        for (int i = -120; i < -114; i++) {
            pack[705] = (byte)i;
            if (sha1Int(pack) == -1274238592) {
				break;
            }
        }

        // 6 tries; a miss leaves -27.
        for (int i = -32; i < -26; i++) {
            pack[706] = (byte)i;
            if (sha1Int(pack) == -1075457619) {
				break;
            }
        }

        // 10 tries; a miss leaves -119.
        for (int i = -128; i < -118; i++) {
            pack[707] = (byte)i;
            if (sha1Int(pack) == 888368077) {
				break;
            }
        }

        // 6 tries; a miss leaves -102.
        for (int i = -107; i < -101; i++) {
            pack[708] = (byte)i;
            if (sha1Int(pack) == 1306517451) {
				break;
            }
        }

        // 26 tries; a miss leaves 107.
        for (int i = 82; i < 108; i++) {
            pack[709] = (byte)i;
            if (sha1Int(pack) == 582310191) {
				break;
            }
        }

        // 15 tries; a miss leaves 93.
        for (int i = 79; i < 94; i++) {
            pack[710] = (byte)i;
            if (sha1Int(pack) == -859889960) {
				break;
            }
        }

        // 23 tries; a miss leaves 121.
        for (int i = 99; i < 122; i++) {
            pack[711] = (byte)i;
            if (sha1Int(pack) == -1275334810) {
				break;
            }
        }

        // 14 tries; a miss leaves 44.
        for (int i = 31; i < 45; i++) {
            pack[712] = (byte)i;
            if (sha1Int(pack) == -964817697) {
				break;
            }
        }

        // 24 tries; a miss leaves 18.
        for (int i = -5; i < 19; i++) {
            pack[713] = (byte)i;
            if (sha1Int(pack) == 2066662514) {
				break;
            }
        }

        // 22 tries; a miss leaves 102.
        for (int i = 81; i < 103; i++) {
            pack[714] = (byte)i;
            if (sha1Int(pack) == 455161327) {
				break;
            }
        }

        // 18 tries; a miss leaves 31.
        for (int i = 14; i < 32; i++) {
            pack[715] = (byte)i;
            if (sha1Int(pack) == -1214424260) {
				break;
            }
        }

        // 28 tries; a miss leaves -14.
        for (int i = -41; i < -13; i++) {
            pack[716] = (byte)i;
            if (sha1Int(pack) == -1471765267) {
				break;
            }
        }

        // 12 tries; a miss leaves -67.
        for (int i = -78; i < -66; i++) {
            pack[717] = (byte)i;
            if (sha1Int(pack) == 594328188) {
				break;
            }
        }

        // 18 tries; a miss leaves -111.
        for (int i = -128; i < -110; i++) {
            pack[718] = (byte)i;
            if (sha1Int(pack) == -176280560) {
				break;
            }
        }

        // 20 tries; a miss leaves 106.
        for (int i = 87; i < 107; i++) {
            pack[719] = (byte)i;
            if (sha1Int(pack) == -984841964) {
				break;
            }
        }

        // 17 tries; a miss leaves 41.
        for (int i = 25; i < 42; i++) {
            pack[720] = (byte)i;
            if (sha1Int(pack) == -1282245566) {
				break;
            }
        }

        // 19 tries; a miss leaves -93.
        for (int i = -111; i < -92; i++) {
            pack[721] = (byte)i;
            if (sha1Int(pack) == -1932817914) {
				break;
            }
        }

        // 15 tries; a miss leaves 73.
        for (int i = 59; i < 74; i++) {
            pack[722] = (byte)i;
            if (sha1Int(pack) == 1196758918) {
				break;
            }
        }

        // 6 tries; a miss leaves -29.
        for (int i = -34; i < -28; i++) {
            pack[723] = (byte)i;
            if (sha1Int(pack) == -862149561) {
				break;
            }
        }

        // 9 tries; a miss leaves -116.
        for (int i = -124; i < -115; i++) {
            pack[724] = (byte)i;
            if (sha1Int(pack) == -566173168) {
				break;
            }
        }

        // 16 tries; a miss leaves -47.
        for (int i = -62; i < -46; i++) {
            pack[725] = (byte)i;
            if (sha1Int(pack) == 945705881) {
				break;
            }
        }

        // 19 tries; a miss leaves 14.
        for (int i = -4; i < 15; i++) {
            pack[726] = (byte)i;
            if (sha1Int(pack) == 1479132171) {
				break;
            }
        }

        // Only 2 tries, 13 and 14; a miss leaves 14.
        for (int i = 13; i < 15; i++) {
            pack[727] = (byte)i;
            if (sha1Int(pack) == -556750895) {
				break;
            }
        }

        // 30 tries; a miss leaves 26.
        for (int i = -3; i < 27; i++) {
            pack[728] = (byte)i;
            if (sha1Int(pack) == -1512106456) {
				break;
            }
        }

        // 7 tries; a miss leaves -50.
        for (int i = -56; i < -49; i++) {
            pack[729] = (byte)i;
            if (sha1Int(pack) == 1559201496) {
				break;
            }
        }

        // 11 tries; a miss leaves 112.
        for (int i = 102; i < 113; i++) {
            pack[730] = (byte)i;
            if (sha1Int(pack) == -501176429) {
				break;
            }
        }

        // 6 tries; a miss leaves -123.
        for (int i = -128; i < -122; i++) {
            pack[731] = (byte)i;
            if (sha1Int(pack) == 43655943) {
				break;
            }
        }

        // 27 tries; a miss leaves 20.
        for (int i = -6; i < 21; i++) {
            pack[732] = (byte)i;
            if (sha1Int(pack) == -1799144709) {
				break;
            }
        }

        // 10 tries; a miss leaves 127.
        for (int i = 118; i < 128; i++) {
            pack[733] = (byte)i;
            if (sha1Int(pack) == 367246172) {
				break;
            }
        }

        // 5 tries; a miss leaves -107.
        for (int i = -111; i < -106; i++) {
            pack[734] = (byte)i;
            if (sha1Int(pack) == -334682075) {
				break;
            }
        }

        // 12 tries; a miss leaves -18.
        for (int i = -29; i < -17; i++) {
            pack[735] = (byte)i;
            if (sha1Int(pack) == -2072541902) {
				break;
            }
        }

        // 8 tries; a miss leaves -7.
        for (int i = -14; i < -6; i++) {
            pack[736] = (byte)i;
            if (sha1Int(pack) == 263292946) {
				break;
            }
        }

        // 21 tries; a miss leaves -86.
        for (int i = -106; i < -85; i++) {
            pack[737] = (byte)i;
            if (sha1Int(pack) == -1495592799) {
				break;
            }
        }

        // 7 tries; a miss leaves -102.
        for (int i = -108; i < -101; i++) {
            pack[738] = (byte)i;
            if (sha1Int(pack) == -541814824) {
				break;
            }
        }

        // 15 tries; a miss leaves -26.
        for (int i = -40; i < -25; i++) {
            pack[739] = (byte)i;
            if (sha1Int(pack) == 313250090) {
				break;
            }
        }

        // 23 tries; a miss leaves 110.
        for (int i = 88; i < 111; i++) {
            pack[740] = (byte)i;
            if (sha1Int(pack) == 1060904814) {
				break;
            }
        }

        // 10 tries; a miss leaves 1.
        for (int i = -8; i < 2; i++) {
            pack[741] = (byte)i;
            if (sha1Int(pack) == -1593608333) {
				break;
            }
        }

        // 7 tries; a miss leaves 91.
        for (int i = 85; i < 92; i++) {
            pack[742] = (byte)i;
            if (sha1Int(pack) == 1597584225) {
				break;
            }
        }

        // 24 tries; a miss leaves 124.
        for (int i = 101; i < 125; i++) {
            pack[743] = (byte)i;
            if (sha1Int(pack) == 1470826145) {
				break;
            }
        }

        // 15 tries; a miss leaves 123.
        for (int i = 109; i < 124; i++) {
            pack[744] = (byte)i;
            if (sha1Int(pack) == -727157703) {
				break;
            }
        }

        // 19 tries; a miss leaves 124.
        for (int i = 106; i < 125; i++) {
            pack[745] = (byte)i;
            if (sha1Int(pack) == 430042498) {
				break;
            }
        }

        // 16 tries; a miss leaves 14.
        for (int i = -1; i < 15; i++) {
            pack[746] = (byte)i;
            if (sha1Int(pack) == 1858731194) {
				break;
            }
        }

        // 7 tries; a miss leaves 45.
        for (int i = 39; i < 46; i++) {
            pack[747] = (byte)i;
            if (sha1Int(pack) == -551369594) {
				break;
            }
        }

        // 6 tries; a miss leaves -90.
        for (int i = -95; i < -89; i++) {
            pack[748] = (byte)i;
            if (sha1Int(pack) == 1992753624) {
				break;
            }
        }

        // 15 tries; a miss leaves -114.
        for (int i = -128; i < -113; i++) {
            pack[749] = (byte)i;
            if (sha1Int(pack) == 328863188) {
				break;
            }
        }

        // 14 tries; a miss leaves 86.
        for (int i = 73; i < 87; i++) {
            pack[750] = (byte)i;
            if (sha1Int(pack) == -1855338144) {
				break;
            }
        }

        // 7 tries; a miss leaves -64.
        for (int i = -70; i < -63; i++) {
            pack[751] = (byte)i;
            if (sha1Int(pack) == -1370469247) {
				break;
            }
        }

        // 3 tries; a miss leaves 31.
        for (int i = 29; i < 32; i++) {
            pack[752] = (byte)i;
            if (sha1Int(pack) == 415268687) {
				break;
            }
        }

        // 15 tries; a miss leaves 29.
        for (int i = 15; i < 30; i++) {
            pack[753] = (byte)i;
            if (sha1Int(pack) == 1593503492) {
				break;
            }
        }

        // 19 tries; a miss leaves -14.
        for (int i = -32; i < -13; i++) {
            pack[754] = (byte)i;
            if (sha1Int(pack) == -73766111) {
				break;
            }
        }

        // 17 tries; a miss leaves 103.
        for (int i = 87; i < 104; i++) {
            pack[755] = (byte)i;
            if (sha1Int(pack) == -230011021) {
				break;
            }
        }

        // 24 tries; a miss leaves -82.
        for (int i = -105; i < -81; i++) {
            pack[756] = (byte)i;
            if (sha1Int(pack) == -1467126872) {
				break;
            }
        }

        // 21 tries; a miss leaves -16.
        for (int i = -36; i < -15; i++) {
            pack[757] = (byte)i;
            if (sha1Int(pack) == -137368290) {
				break;
            }
        }

        // 22 tries; a miss leaves 98.
        for (int i = 77; i < 99; i++) {
            pack[758] = (byte)i;
            if (sha1Int(pack) == -2078551504) {
				break;
            }
        }

        // 6 tries; a miss leaves 72.
        for (int i = 67; i < 73; i++) {
            pack[759] = (byte)i;
            if (sha1Int(pack) == 59130933) {
				break;
            }
        }

        // 23 tries; a miss leaves 59.
        for (int i = 37; i < 60; i++) {
            pack[760] = (byte)i;
            if (sha1Int(pack) == 1179312885) {
				break;
            }
        }

        // 14 tries; a miss leaves -59.
        for (int i = -72; i < -58; i++) {
            pack[761] = (byte)i;
            if (sha1Int(pack) == 1002095388) {
				break;
            }
        }

        // 6 tries; a miss leaves -96.
        for (int i = -101; i < -95; i++) {
            pack[762] = (byte)i;
            if (sha1Int(pack) == 1129552664) {
				break;
            }
        }

        // 4 tries; a miss leaves -54.
        for (int i = -57; i < -53; i++) {
            pack[763] = (byte)i;
            if (sha1Int(pack) == 1788692273) {
				break;
            }
        }

        // 19 tries; a miss leaves -92.
        for (int i = -110; i < -91; i++) {
            pack[764] = (byte)i;
            if (sha1Int(pack) == 35694302) {
				break;
            }
        }

        // 5 tries; a miss leaves 127.
        for (int i = 123; i < 128; i++) {
            pack[765] = (byte)i;
            if (sha1Int(pack) == -556944909) {
				break;
            }
        }

        // 17 tries; a miss leaves -42.
        for (int i = -58; i < -41; i++) {
            pack[766] = (byte)i;
            if (sha1Int(pack) == 300159929) {
				break;
            }
        }

        // 16 tries; a miss leaves -13.
        for (int i = -28; i < -12; i++) {
            pack[767] = (byte)i;
            if (sha1Int(pack) == 1556928202) {
				break;
            }
        }

        // 24 tries; a miss leaves 123.
        for (int i = 100; i < 124; i++) {
            pack[768] = (byte)i;
            if (sha1Int(pack) == -1801157336) {
				break;
            }
        }

        // 15 tries; a miss leaves -20.
        for (int i = -34; i < -19; i++) {
            pack[769] = (byte)i;
            if (sha1Int(pack) == 144578717) {
				break;
            }
        }

        // 21 tries; a miss leaves -44.
        for (int i = -64; i < -43; i++) {
            pack[770] = (byte)i;
            if (sha1Int(pack) == -1316024457) {
				break;
            }
        }

        // 28 tries; a miss leaves 28.
        for (int i = 1; i < 29; i++) {
            pack[771] = (byte)i;
            if (sha1Int(pack) == -1643654172) {
				break;
            }
        }

        // 19 tries; a miss leaves 127.
        for (int i = 109; i < 128; i++) {
            pack[772] = (byte)i;
            if (sha1Int(pack) == 842882790) {
				break;
            }
        }

        // 15 tries; a miss leaves -45.
        for (int i = -59; i < -44; i++) {
            pack[773] = (byte)i;
            if (sha1Int(pack) == -1641183330) {
				break;
            }
        }

        // 7 tries; a miss leaves -17.
        for (int i = -23; i < -16; i++) {
            pack[774] = (byte)i;
            if (sha1Int(pack) == -1955099521) {
				break;
            }
        }

        // 18 tries; a miss leaves 53.
        for (int i = 36; i < 54; i++) {
            pack[775] = (byte)i;
            if (sha1Int(pack) == 2136182780) {
				break;
            }
        }

        // 13 tries; a miss leaves 58.
        for (int i = 46; i < 59; i++) {
            pack[776] = (byte)i;
            if (sha1Int(pack) == 129014214) {
				break;
            }
        }

        // 15 tries; a miss leaves 45.
        for (int i = 31; i < 46; i++) {
            pack[777] = (byte)i;
            if (sha1Int(pack) == -2140634409) {
				break;
            }
        }

        // 22 tries; a miss leaves 124.
        for (int i = 103; i < 125; i++) {
            pack[778] = (byte)i;
            if (sha1Int(pack) == 256039448) {
				break;
            }
        }

        // 22 tries; a miss leaves 92.
        for (int i = 71; i < 93; i++) {
            pack[779] = (byte)i;
            if (sha1Int(pack) == 454154380) {
				break;
            }
        }

        // 28 tries; a miss leaves 110.
        for (int i = 83; i < 111; i++) {
            pack[780] = (byte)i;
            if (sha1Int(pack) == -949886843) {
				break;
            }
        }

        // 25 tries; a miss leaves 72.
        for (int i = 48; i < 73; i++) {
            pack[781] = (byte)i;
            if (sha1Int(pack) == 2121619601) {
				break;
            }
        }

        // 10 tries; a miss leaves -60.
        for (int i = -69; i < -59; i++) {
            pack[782] = (byte)i;
            if (sha1Int(pack) == 1845646601) {
				break;
            }
        }

        // 19 tries; a miss leaves -93.
        for (int i = -111; i < -92; i++) {
            pack[783] = (byte)i;
            if (sha1Int(pack) == 1423850210) {
				break;
            }
        }

        // 16 tries; a miss leaves 18.
        for (int i = 3; i < 19; i++) {
            pack[784] = (byte)i;
            if (sha1Int(pack) == 946843069) {
				break;
            }
        }

        // 11 tries; a miss leaves -59.
        for (int i = -69; i < -58; i++) {
            pack[785] = (byte)i;
            if (sha1Int(pack) == 1467957916) {
				break;
            }
        }

        // 12 tries; a miss leaves -37.
        for (int i = -48; i < -36; i++) {
            pack[786] = (byte)i;
            if (sha1Int(pack) == -1839805624) {
				break;
            }
        }

        // 20 tries; a miss leaves 127.
        for (int i = 108; i < 128; i++) {
            pack[787] = (byte)i;
            if (sha1Int(pack) == 1028282485) {
				break;
            }
        }

        // 19 tries; a miss leaves 45.
        for (int i = 27; i < 46; i++) {
            pack[788] = (byte)i;
            if (sha1Int(pack) == 1179014181) {
				break;
            }
        }

        // 15 tries; a miss leaves -42.
        for (int i = -56; i < -41; i++) {
            pack[789] = (byte)i;
            if (sha1Int(pack) == -1529364720) {
				break;
            }
        }

        // 23 tries; a miss leaves 31.
        for (int i = 9; i < 32; i++) {
            pack[790] = (byte)i;
            if (sha1Int(pack) == -338084685) {
				break;
            }
        }

        // 10 tries; a miss leaves -119.
        for (int i = -128; i < -118; i++) {
            pack[791] = (byte)i;
            if (sha1Int(pack) == 1527899638) {
				break;
            }
        }

        // 9 tries; a miss leaves -1.
        for (int i = -9; i < 0; i++) {
            pack[792] = (byte)i;
            if (sha1Int(pack) == 2128498727) {
				break;
            }
        }

        // 27 tries; a miss leaves 69.
        for (int i = 43; i < 70; i++) {
            pack[793] = (byte)i;
            if (sha1Int(pack) == -691881058) {
				break;
            }
        }

        // 13 tries; a miss leaves 69.
        for (int i = 57; i < 70; i++) {
            pack[794] = (byte)i;
            if (sha1Int(pack) == 36609022) {
				break;
            }
        }

        // 6 tries; a miss leaves 47.
        for (int i = 42; i < 48; i++) {
            pack[795] = (byte)i;
            if (sha1Int(pack) == 918996651) {
				break;
            }
        }

        // 13 tries; a miss leaves 119.
        for (int i = 107; i < 120; i++) {
            pack[796] = (byte)i;
            if (sha1Int(pack) == 427981826) {
				break;
            }
        }

        // 14 tries; a miss leaves 121.
        for (int i = 108; i < 122; i++) {
            pack[797] = (byte)i;
            if (sha1Int(pack) == -636776204) {
				break;
            }
        }

        // 18 tries; a miss leaves 95.
        for (int i = 78; i < 96; i++) {
            pack[798] = (byte)i;
            if (sha1Int(pack) == 1279684077) {
				break;
            }
        }

        // 17 tries; a miss leaves 96.
        for (int i = 80; i < 97; i++) {
            pack[799] = (byte)i;
            if (sha1Int(pack) == -788175730) {
				break;
            }
        }

        // 3 tries; a miss leaves 87.
        for (int i = 85; i < 88; i++) {
            pack[800] = (byte)i;
            if (sha1Int(pack) == -1400412332) {
				break;
            }
        }

        // 3 tries; a miss leaves -49.
        for (int i = -51; i < -48; i++) {
            pack[801] = (byte)i;
            if (sha1Int(pack) == -1822676078) {
				break;
            }
        }

        // 20 tries; a miss leaves -44.
        for (int i = -63; i < -43; i++) {
            pack[802] = (byte)i;
            if (sha1Int(pack) == -234932418) {
				break;
            }
        }

        // 17 tries; a miss leaves 12.
        for (int i = -4; i < 13; i++) {
            pack[803] = (byte)i;
            if (sha1Int(pack) == 353257675) {
				break;
            }
        }

        // 14 tries; a miss leaves -59.
        for (int i = -72; i < -58; i++) {
            pack[804] = (byte)i;
            if (sha1Int(pack) == -291086869) {
				break;
            }
        }

        // 13 tries; a miss leaves 104.
        for (int i = 92; i < 105; i++) {
            pack[805] = (byte)i;
            if (sha1Int(pack) == 1431847955) {
				break;
            }
        }

        // 6 tries; a miss leaves -94.
        for (int i = -99; i < -93; i++) {
            pack[806] = (byte)i;
            if (sha1Int(pack) == 241339472) {
				break;
            }
        }

        // 18 tries; a miss leaves 37.
        for (int i = 20; i < 38; i++) {
            pack[807] = (byte)i;
            if (sha1Int(pack) == 1803126252) {
				break;
            }
        }

        // 5 tries; a miss leaves -108.
        for (int i = -112; i < -107; i++) {
            pack[808] = (byte)i;
            if (sha1Int(pack) == 1898606824) {
				break;
            }
        }

        // 11 tries; a miss leaves -38.
        for (int i = -48; i < -37; i++) {
            pack[809] = (byte)i;
            if (sha1Int(pack) == 990718646) {
				break;
            }
        }

        // 20 tries; a miss leaves -109.
        for (int i = -128; i < -108; i++) {
            pack[810] = (byte)i;
            if (sha1Int(pack) == -1409186456) {
				break;
            }
        }

        // 25 tries; a miss leaves -36.
        for (int i = -60; i < -35; i++) {
            pack[811] = (byte)i;
            if (sha1Int(pack) == 1583447811) {
				break;
            }
        }

        // 16 tries; a miss leaves 112.
        for (int i = 97; i < 113; i++) {
            pack[812] = (byte)i;
            if (sha1Int(pack) == 1313475288) {
				break;
            }
        }

        // 16 tries; a miss leaves 22.
        for (int i = 7; i < 23; i++) {
            pack[813] = (byte)i;
            if (sha1Int(pack) == -1308658122) {
				break;
            }
        }

        // 12 tries; a miss leaves 22.
        for (int i = 11; i < 23; i++) {
            pack[814] = (byte)i;
            if (sha1Int(pack) == -505864042) {
				break;
            }
        }

        // 14 tries; a miss leaves 7.
        for (int i = -6; i < 8; i++) {
            pack[815] = (byte)i;
            if (sha1Int(pack) == -84590007) {
				break;
            }
        }

        // 5 tries; a miss leaves -111.
        for (int i = -115; i < -110; i++) {
            pack[816] = (byte)i;
            if (sha1Int(pack) == 1132480407) {
				break;
            }
        }

        // 19 tries; a miss leaves -10.
        for (int i = -28; i < -9; i++) {
            pack[817] = (byte)i;
            if (sha1Int(pack) == 1340545792) {
				break;
            }
        }

        // 18 tries; a miss leaves 80.
        for (int i = 63; i < 81; i++) {
            pack[818] = (byte)i;
            if (sha1Int(pack) == -929830524) {
				break;
            }
        }

        // 23 tries; a miss leaves 45.
        for (int i = 23; i < 46; i++) {
            pack[819] = (byte)i;
            if (sha1Int(pack) == 1958527001) {
				break;
            }
        }

        // 22 tries; a miss leaves -76.
        for (int i = -97; i < -75; i++) {
            pack[820] = (byte)i;
            if (sha1Int(pack) == -319498780) {
				break;
            }
        }

        // 4 tries; a miss leaves 127.
        for (int i = 124; i < 128; i++) {
            pack[821] = (byte)i;
            if (sha1Int(pack) == -718045017) {
				break;
            }
        }

        // 22 tries; a miss leaves 65.
        for (int i = 44; i < 66; i++) {
            pack[822] = (byte)i;
            if (sha1Int(pack) == -680558019) {
				break;
            }
        }

        // 27 tries; a miss leaves -34.
        for (int i = -60; i < -33; i++) {
            pack[823] = (byte)i;
            if (sha1Int(pack) == -1575431728) {
				break;
            }
        }

        // 21 tries; a miss leaves 48.
        for (int i = 28; i < 49; i++) {
            pack[824] = (byte)i;
            if (sha1Int(pack) == -867081927) {
				break;
            }
        }

        // 6 tries; a miss leaves 26.
        for (int i = 21; i < 27; i++) {
            pack[825] = (byte)i;
            if (sha1Int(pack) == -842659381) {
				break;
            }
        }

        // 14 tries; a miss leaves 107.
        for (int i = 94; i < 108; i++) {
            pack[826] = (byte)i;
            if (sha1Int(pack) == -1130905165) {
				break;
            }
        }

        // 15 tries; a miss leaves -51.
        for (int i = -65; i < -50; i++) {
            pack[827] = (byte)i;
            if (sha1Int(pack) == 1994985842) {
				break;
            }
        }

        // 19 tries; a miss leaves 70.
        for (int i = 52; i < 71; i++) {
            pack[828] = (byte)i;
            if (sha1Int(pack) == 1274743525) {
				break;
            }
        }

        // 22 tries; a miss leaves -9.
        for (int i = -30; i < -8; i++) {
            pack[829] = (byte)i;
            if (sha1Int(pack) == 359923947) {
				break;
            }
        }

        // 5 tries; a miss leaves -16.
        for (int i = -20; i < -15; i++) {
            pack[830] = (byte)i;
            if (sha1Int(pack) == 1711112186) {
				break;
            }
        }

        // 17 tries; a miss leaves 27.
        for (int i = 11; i < 28; i++) {
            pack[831] = (byte)i;
            if (sha1Int(pack) == -114479392) {
				break;
            }
        }

        // 24 tries; a miss leaves -12.
        for (int i = -35; i < -11; i++) {
            pack[832] = (byte)i;
            if (sha1Int(pack) == 817617780) {
				break;
            }
        }

        // 18 tries; a miss leaves 83.
        for (int i = 66; i < 84; i++) {
            pack[833] = (byte)i;
            if (sha1Int(pack) == 1662543859) {
				break;
            }
        }

        // 27 tries; a miss leaves -28.
        for (int i = -54; i < -27; i++) {
            pack[834] = (byte)i;
            if (sha1Int(pack) == 414152299) {
				break;
            }
        }

        // 16 tries; a miss leaves -67.
        for (int i = -82; i < -66; i++) {
            pack[835] = (byte)i;
            if (sha1Int(pack) == -1280988627) {
				break;
            }
        }

        // 4 tries, stopping at 126; a miss leaves 126.
        for (int i = 123; i < 127; i++) {
            pack[836] = (byte)i;
            if (sha1Int(pack) == 695864550) {
				break;
            }
        }

        // 29 tries. The expected value repeats the pack[836] step, so once that step has matched,
        // the candidate 0 restores the matched buffer; unless one of the 15 negative candidates
        // before it happens to match, pack[837] ends as zero.
        for (int i = -15; i < 14; i++) {
            pack[837] = (byte)i;
            if (sha1Int(pack) == 695864550) {
				break;
            }
        }

        // 18 tries; a miss leaves 96.
        for (int i = 79; i < 97; i++) {
            pack[838] = (byte)i;
            if (sha1Int(pack) == -291225940) {
				break;
            }
        }

        // 11 tries; a miss leaves -30.
        for (int i = -40; i < -29; i++) {
            pack[839] = (byte)i;
            if (sha1Int(pack) == -2058480860) {
				break;
            }
        }

        // 13 tries; a miss leaves -116.
        for (int i = -128; i < -115; i++) {
            pack[840] = (byte)i;
            if (sha1Int(pack) == 1516771688) {
				break;
            }
        }

        // 18 tries; a miss leaves -76.
        for (int i = -93; i < -75; i++) {
            pack[841] = (byte)i;
            if (sha1Int(pack) == 53292501) {
				break;
            }
        }

        // 22 tries; a miss leaves -99.
        for (int i = -120; i < -98; i++) {
            pack[842] = (byte)i;
            if (sha1Int(pack) == 1780551119) {
				break;
            }
        }

        // 13 tries; a miss leaves 123.
        for (int i = 111; i < 124; i++) {
            pack[843] = (byte)i;
            if (sha1Int(pack) == 1259284587) {
				break;
            }
        }

        // 24 tries; a miss leaves 88.
        for (int i = 65; i < 89; i++) {
            pack[844] = (byte)i;
            if (sha1Int(pack) == -181526463) {
				break;
            }
        }

        // 17 tries; a miss leaves 67.
        for (int i = 51; i < 68; i++) {
            pack[845] = (byte)i;
            if (sha1Int(pack) == 835642726) {
				break;
            }
        }

        // 21 tries; a miss leaves -4.
        for (int i = -24; i < -3; i++) {
            pack[846] = (byte)i;
            if (sha1Int(pack) == 480840676) {
				break;
            }
        }

        // 16 tries; a miss leaves -38.
        for (int i = -53; i < -37; i++) {
            pack[847] = (byte)i;
            if (sha1Int(pack) == 1697536921) {
				break;
            }
        }

        // 17 tries; a miss leaves 51.
        for (int i = 35; i < 52; i++) {
            pack[848] = (byte)i;
            if (sha1Int(pack) == 403334494) {
				break;
            }
        }

        // 19 tries; a miss leaves -32.
        for (int i = -50; i < -31; i++) {
            pack[849] = (byte)i;
            if (sha1Int(pack) == 1274704193) {
				break;
            }
        }

        // 5 tries; a miss leaves 122.
        for (int i = 118; i < 123; i++) {
            pack[850] = (byte)i;
            if (sha1Int(pack) == 501738323) {
				break;
            }
        }

        // 19 tries; a miss leaves 99.
        for (int i = 81; i < 100; i++) {
            pack[851] = (byte)i;
            if (sha1Int(pack) == -158560297) {
				break;
            }
        }

        // 26 tries; a miss leaves -76.
        for (int i = -101; i < -75; i++) {
            pack[852] = (byte)i;
            if (sha1Int(pack) == -1192774290) {
				break;
            }
        }

        // 9 tries; a miss leaves -120.
        for (int i = -128; i < -119; i++) {
            pack[853] = (byte)i;
            if (sha1Int(pack) == 1112086018) {
				break;
            }
        }

        // 15 tries; a miss leaves 20.
        for (int i = 6; i < 21; i++) {
            pack[854] = (byte)i;
            if (sha1Int(pack) == -283428885) {
				break;
            }
        }

        // 14 tries; a miss leaves 121.
        for (int i = 108; i < 122; i++) {
            pack[855] = (byte)i;
            if (sha1Int(pack) == 1404176285) {
				break;
            }
        }

        // 8 tries; a miss leaves -41.
        for (int i = -48; i < -40; i++) {
            pack[856] = (byte)i;
            if (sha1Int(pack) == 970727030) {
				break;
            }
        }

        // 6 tries; a miss leaves 77.
        for (int i = 72; i < 78; i++) {
            pack[857] = (byte)i;
            if (sha1Int(pack) == 1143006019) {
				break;
            }
        }

        // 19 tries; a miss leaves -28.
        for (int i = -46; i < -27; i++) {
            pack[858] = (byte)i;
            if (sha1Int(pack) == 1114930192) {
				break;
            }
        }

        // 14 tries; a miss leaves -50.
        for (int i = -63; i < -49; i++) {
            pack[859] = (byte)i;
            if (sha1Int(pack) == -1107362927) {
				break;
            }
        }

        // 17 tries; a miss leaves -109.
        for (int i = -125; i < -108; i++) {
            pack[860] = (byte)i;
            if (sha1Int(pack) == -280303173) {
				break;
            }
        }

        // 20 tries; a miss leaves -57.
        for (int i = -76; i < -56; i++) {
            pack[861] = (byte)i;
            if (sha1Int(pack) == 1230485560) {
				break;
            }
        }

        // 29 tries; a miss leaves 54.
        for (int i = 26; i < 55; i++) {
            pack[862] = (byte)i;
            if (sha1Int(pack) == -1968312545) {
				break;
            }
        }

        // 16 tries; a miss leaves -60.
        for (int i = -75; i < -59; i++) {
            pack[863] = (byte)i;
            if (sha1Int(pack) == 57337496) {
				break;
            }
        }

        // 20 tries; a miss leaves -4.
        for (int i = -23; i < -3; i++) {
            pack[864] = (byte)i;
            if (sha1Int(pack) == 578907688) {
				break;
            }
        }

        // 18 tries; a miss leaves -15.
        for (int i = -32; i < -14; i++) {
            pack[865] = (byte)i;
            if (sha1Int(pack) == 480343327) {
				break;
            }
        }

        // 21 tries; a miss leaves 43.
        for (int i = 23; i < 44; i++) {
            pack[866] = (byte)i;
            if (sha1Int(pack) == 680593679) {
				break;
            }
        }

        // 22 tries; a miss leaves -107.
        for (int i = -128; i < -106; i++) {
            pack[867] = (byte)i;
            if (sha1Int(pack) == 1189227491) {
				break;
            }
        }

        // 20 tries; a miss leaves -26.
        for (int i = -45; i < -25; i++) {
            pack[868] = (byte)i;
            if (sha1Int(pack) == -1615620828) {
				break;
            }
        }

        // 14 tries; a miss leaves -31.
        for (int i = -44; i < -30; i++) {
            pack[869] = (byte)i;
            if (sha1Int(pack) == 1792924864) {
				break;
            }
        }

        // 20 tries; a miss leaves 27.
        for (int i = 8; i < 28; i++) {
            pack[870] = (byte)i;
            if (sha1Int(pack) == -373758658) {
				break;
            }
        }

        // 9 tries; a miss leaves 127.
        for (int i = 119; i < 128; i++) {
            pack[871] = (byte)i;
            if (sha1Int(pack) == -2051785180) {
				break;
            }
        }

        // 12 tries; a miss leaves -19.
        for (int i = -30; i < -18; i++) {
            pack[872] = (byte)i;
            if (sha1Int(pack) == -1330773166) {
				break;
            }
        }

        // 9 tries; a miss leaves -48.
        for (int i = -56; i < -47; i++) {
            pack[873] = (byte)i;
            if (sha1Int(pack) == 359274345) {
				break;
            }
        }

        // 13 tries; a miss leaves -85.
        for (int i = -97; i < -84; i++) {
            pack[874] = (byte)i;
            if (sha1Int(pack) == -248577136) {
				break;
            }
        }

        // 20 tries; a miss leaves -38.
        for (int i = -57; i < -37; i++) {
            pack[875] = (byte)i;
            if (sha1Int(pack) == 543656441) {
				break;
            }
        }

        // 25 tries; a miss leaves 53.
        for (int i = 29; i < 54; i++) {
            pack[876] = (byte)i;
            if (sha1Int(pack) == -749919459) {
				break;
            }
        }

        // 9 tries; a miss leaves 127.
        for (int i = 119; i < 128; i++) {
            pack[877] = (byte)i;
            if (sha1Int(pack) == 1607568192) {
				break;
            }
        }

        // 9 tries; a miss leaves -37.
        for (int i = -45; i < -36; i++) {
            pack[878] = (byte)i;
            if (sha1Int(pack) == -1678355802) {
				break;
            }
        }

        // 16 tries; a miss leaves -60.
        for (int i = -75; i < -59; i++) {
            pack[879] = (byte)i;
            if (sha1Int(pack) == -795176743) {
				break;
            }
        }

        // 25 tries; a miss leaves -77.
        for (int i = -101; i < -76; i++) {
            pack[880] = (byte)i;
            if (sha1Int(pack) == 1355061044) {
				break;
            }
        }

        // 19 tries; a miss leaves 59.
        for (int i = 41; i < 60; i++) {
            pack[881] = (byte)i;
            if (sha1Int(pack) == -2004200142) {
				break;
            }
        }

        // 10 tries; a miss leaves 127.
        for (int i = 118; i < 128; i++) {
            pack[882] = (byte)i;
            if (sha1Int(pack) == 1875942998) {
				break;
            }
        }

        // 22 tries; a miss leaves -73.
        for (int i = -94; i < -72; i++) {
            pack[883] = (byte)i;
            if (sha1Int(pack) == -1903566304) {
				break;
            }
        }

        // 18 tries; a miss leaves -16.
        for (int i = -33; i < -15; i++) {
            pack[884] = (byte)i;
            if (sha1Int(pack) == -167080348) {
				break;
            }
        }

        // 13 tries; a miss leaves 43.
        for (int i = 31; i < 44; i++) {
            pack[885] = (byte)i;
            if (sha1Int(pack) == 1013701173) {
				break;
            }
        }

        // 19 tries; a miss leaves -90.
        for (int i = -108; i < -89; i++) {
            pack[886] = (byte)i;
            if (sha1Int(pack) == 201114069) {
				break;
            }
        }

        // 16 tries; a miss leaves -75.
        for (int i = -90; i < -74; i++) {
            pack[887] = (byte)i;
            if (sha1Int(pack) == 1251512835) {
				break;
            }
        }

        // 23 tries; a miss leaves -23.
        for (int i = -45; i < -22; i++) {
            pack[888] = (byte)i;
            if (sha1Int(pack) == 1084157153) {
				break;
            }
        }

        // 8 tries; a miss leaves -104.
        for (int i = -111; i < -103; i++) {
            pack[889] = (byte)i;
            if (sha1Int(pack) == -306278655) {
				break;
            }
        }

        // 14 tries; a miss leaves -7.
        for (int i = -20; i < -6; i++) {
            pack[890] = (byte)i;
            if (sha1Int(pack) == 1381314647) {
				break;
            }
        }

        // 16 tries; a miss leaves 102.
        for (int i = 87; i < 103; i++) {
            pack[891] = (byte)i;
            if (sha1Int(pack) == -1884483777) {
				break;
            }
        }

        // 21 tries; a miss leaves 28.
        for (int i = 8; i < 29; i++) {
            pack[892] = (byte)i;
            if (sha1Int(pack) == 957726379) {
				break;
            }
        }

        // 13 tries; a miss leaves 26.
        for (int i = 14; i < 27; i++) {
            pack[893] = (byte)i;
            if (sha1Int(pack) == 264643989) {
				break;
            }
        }

        // 5 tries; a miss leaves -36.
        for (int i = -40; i < -35; i++) {
            pack[894] = (byte)i;
            if (sha1Int(pack) == 1652420107) {
				break;
            }
        }

        // 3 tries; a miss leaves 82.
        for (int i = 80; i < 83; i++) {
            pack[895] = (byte)i;
            if (sha1Int(pack) == -771279187) {
				break;
            }
        }

        // 24 tries; a miss leaves -64.
        for (int i = -87; i < -63; i++) {
            pack[896] = (byte)i;
            if (sha1Int(pack) == -899644048) {
				break;
            }
        }

        // 27 tries; a miss leaves 38.
        for (int i = 12; i < 39; i++) {
            pack[897] = (byte)i;
            if (sha1Int(pack) == 923912301) {
				break;
            }
        }

        // 14 tries; a miss leaves 84.
        for (int i = 71; i < 85; i++) {
            pack[898] = (byte)i;
            if (sha1Int(pack) == 1409571814) {
				break;
            }
        }

        // 25 tries; a miss leaves 34.
        for (int i = 10; i < 35; i++) {
            pack[899] = (byte)i;
            if (sha1Int(pack) == -2027249675) {
				break;
            }
        }

        // 12 tries; a miss leaves -42.
        for (int i = -53; i < -41; i++) {
            pack[900] = (byte)i;
            if (sha1Int(pack) == 1634771026) {
				break;
            }
        }

        // 14 tries; a miss leaves 49.
        for (int i = 36; i < 50; i++) {
            pack[901] = (byte)i;
            if (sha1Int(pack) == -2043290525) {
				break;
            }
        }

        // 29 tries; a miss leaves 95.
        for (int i = 67; i < 96; i++) {
            pack[902] = (byte)i;
            if (sha1Int(pack) == 1196644512) {
				break;
            }
        }

        // 26 tries, stopping at 125; a miss leaves 125.
        for (int i = 100; i < 126; i++) {
            pack[903] = (byte)i;
            if (sha1Int(pack) == -2072894065) {
				break;
            }
        }

        // 23 tries; a miss leaves -58.
        for (int i = -80; i < -57; i++) {
            pack[904] = (byte)i;
            if (sha1Int(pack) == 488051654) {
				break;
            }
        }

        // 13 tries; a miss leaves -115.
        for (int i = -127; i < -114; i++) {
            pack[905] = (byte)i;
            if (sha1Int(pack) == -1956597735) {
				break;
            }
        }

        // 16 tries; a miss leaves -11.
        for (int i = -26; i < -10; i++) {
            pack[906] = (byte)i;
            if (sha1Int(pack) == -793743740) {
				break;
            }
        }

        // 12 tries; a miss leaves -73.
        for (int i = -84; i < -72; i++) {
            pack[907] = (byte)i;
            if (sha1Int(pack) == -502617103) {
				break;
            }
        }

        // 12 tries; a miss leaves 57.
        for (int i = 46; i < 58; i++) {
            pack[908] = (byte)i;
            if (sha1Int(pack) == 760544083) {
				break;
            }
        }

        // 14 tries; a miss leaves 65.
        for (int i = 52; i < 66; i++) {
            pack[909] = (byte)i;
            if (sha1Int(pack) == 1535246605) {
				break;
            }
        }

        // 25 tries; a miss leaves -99.
        for (int i = -123; i < -98; i++) {
            pack[910] = (byte)i;
            if (sha1Int(pack) == 102018460) {
				break;
            }
        }

        // 14 tries; a miss leaves -18.
        for (int i = -31; i < -17; i++) {
            pack[911] = (byte)i;
            if (sha1Int(pack) == -1789795209) {
				break;
            }
        }

        // 6 tries; a miss leaves -123.
        for (int i = -128; i < -122; i++) {
            pack[912] = (byte)i;
            if (sha1Int(pack) == -592702701) {
				break;
            }
        }

        // 15 tries; a miss leaves -64.
        for (int i = -78; i < -63; i++) {
            pack[913] = (byte)i;
            if (sha1Int(pack) == 1340635864) {
				break;
            }
        }

        // 6 tries; a miss leaves -58.
        for (int i = -63; i < -57; i++) {
            pack[914] = (byte)i;
            if (sha1Int(pack) == -2084803114) {
				break;
            }
        }

        // 20 tries; a miss leaves 14.
        for (int i = -5; i < 15; i++) {
            pack[915] = (byte)i;
            if (sha1Int(pack) == -1091829282) {
				break;
            }
        }

        // 28 tries; a miss leaves -63.
        for (int i = -90; i < -62; i++) {
            pack[916] = (byte)i;
            if (sha1Int(pack) == -1163124970) {
				break;
            }
        }

        // 25 tries; a miss leaves -104.
        for (int i = -128; i < -103; i++) {
            pack[917] = (byte)i;
            if (sha1Int(pack) == 2111592234) {
				break;
            }
        }

        // 19 tries; a miss leaves -57.
        for (int i = -75; i < -56; i++) {
            pack[918] = (byte)i;
            if (sha1Int(pack) == 2123826805) {
				break;
            }
        }

        // 9 tries; a miss leaves -104.
        for (int i = -112; i < -103; i++) {
            pack[919] = (byte)i;
            if (sha1Int(pack) == -1814622745) {
				break;
            }
        }

        // 11 tries; a miss leaves 72.
        for (int i = 62; i < 73; i++) {
            pack[920] = (byte)i;
            if (sha1Int(pack) == -2049986727) {
				break;
            }
        }

        // 14 tries; a miss leaves -77.
        for (int i = -90; i < -76; i++) {
            pack[921] = (byte)i;
            if (sha1Int(pack) == 305499854) {
				break;
            }
        }

        // 22 tries; a miss leaves 121.
        for (int i = 100; i < 122; i++) {
            pack[922] = (byte)i;
            if (sha1Int(pack) == 1450732030) {
				break;
            }
        }

        // 27 tries; a miss leaves 72.
        for (int i = 46; i < 73; i++) {
            pack[923] = (byte)i;
            if (sha1Int(pack) == 478242074) {
				break;
            }
        }

        // 8 tries; a miss leaves 12.
        for (int i = 5; i < 13; i++) {
            pack[924] = (byte)i;
            if (sha1Int(pack) == -865398266) {
				break;
            }
        }

        // 10 tries; a miss leaves -35.
        for (int i = -44; i < -34; i++) {
            pack[925] = (byte)i;
            if (sha1Int(pack) == -627206464) {
				break;
            }
        }

        // 9 tries; a miss leaves 74.
        for (int i = 66; i < 75; i++) {
            pack[926] = (byte)i;
            if (sha1Int(pack) == 1131749512) {
				break;
            }
        }

        // 16 tries; a miss leaves 97.
        for (int i = 82; i < 98; i++) {
            pack[927] = (byte)i;
            if (sha1Int(pack) == -823267453) {
				break;
            }
        }

        // 18 tries; a miss leaves -3.
        for (int i = -20; i < -2; i++) {
            pack[928] = (byte)i;
            if (sha1Int(pack) == 1466120818) {
				break;
            }
        }

        // 7 tries; a miss leaves -89.
        for (int i = -95; i < -88; i++) {
            pack[929] = (byte)i;
            if (sha1Int(pack) == 1357439123) {
				break;
            }
        }

        // 13 tries; a miss leaves -75.
        for (int i = -87; i < -74; i++) {
            pack[930] = (byte)i;
            if (sha1Int(pack) == 757508866) {
				break;
            }
        }

        // 20 tries; a miss leaves -108.
        for (int i = -127; i < -107; i++) {
            pack[931] = (byte)i;
            if (sha1Int(pack) == 1029949766) {
				break;
            }
        }

        // 16 tries; a miss leaves 3.
        for (int i = -12; i < 4; i++) {
            pack[932] = (byte)i;
            if (sha1Int(pack) == 996921932) {
				break;
            }
        }

        // 10 tries; a miss leaves 55.
        for (int i = 46; i < 56; i++) {
            pack[933] = (byte)i;
            if (sha1Int(pack) == -524136577) {
				break;
            }
        }

        // 16 tries; a miss leaves 105.
        for (int i = 90; i < 106; i++) {
            pack[934] = (byte)i;
            if (sha1Int(pack) == -1615775763) {
				break;
            }
        }

        // 23 tries; a miss leaves 19.
        for (int i = -3; i < 20; i++) {
            pack[935] = (byte)i;
            if (sha1Int(pack) == -1921728377) {
				break;
            }
        }

        // 13 tries; a miss leaves 43.
        for (int i = 31; i < 44; i++) {
            pack[936] = (byte)i;
            if (sha1Int(pack) == -450827042) {
				break;
            }
        }

        // 22 tries; a miss leaves 96.
        for (int i = 75; i < 97; i++) {
            pack[937] = (byte)i;
            if (sha1Int(pack) == -301070729) {
				break;
            }
        }

        // 26 tries; a miss leaves 70.
        for (int i = 45; i < 71; i++) {
            pack[938] = (byte)i;
            if (sha1Int(pack) == -2140845139) {
				break;
            }
        }

        // 11 tries; a miss leaves 127.
        for (int i = 117; i < 128; i++) {
            pack[939] = (byte)i;
            if (sha1Int(pack) == -423122467) {
				break;
            }
        }

        // 11 tries; a miss leaves -64.
        for (int i = -74; i < -63; i++) {
            pack[940] = (byte)i;
            if (sha1Int(pack) == -1577678281) {
				break;
            }
        }

        // 6 tries; a miss leaves 106.
        for (int i = 101; i < 107; i++) {
            pack[941] = (byte)i;
            if (sha1Int(pack) == 163714578) {
				break;
            }
        }

        // 17 tries; a miss leaves -5.
        for (int i = -21; i < -4; i++) {
            pack[942] = (byte)i;
            if (sha1Int(pack) == -595903020) {
				break;
            }
        }

        // 12 tries; a miss leaves 94.
        for (int i = 83; i < 95; i++) {
            pack[943] = (byte)i;
            if (sha1Int(pack) == -1617705734) {
				break;
            }
        }

        // 22 tries; a miss leaves -49.
        for (int i = -70; i < -48; i++) {
            pack[944] = (byte)i;
            if (sha1Int(pack) == 1083860290) {
				break;
            }
        }

        // 10 tries; a miss leaves -52.
        for (int i = -61; i < -51; i++) {
            pack[945] = (byte)i;
            if (sha1Int(pack) == -1253067453) {
				break;
            }
        }

        // 9 tries; a miss leaves 60.
        for (int i = 52; i < 61; i++) {
            pack[946] = (byte)i;
            if (sha1Int(pack) == 1253331287) {
				break;
            }
        }

        // 17 tries; a miss leaves 61.
        for (int i = 45; i < 62; i++) {
            pack[947] = (byte)i;
            if (sha1Int(pack) == 715750134) {
				break;
            }
        }

        // 12 tries; a miss leaves -37.
        for (int i = -48; i < -36; i++) {
            pack[948] = (byte)i;
            if (sha1Int(pack) == 708794384) {
				break;
            }
        }

        // 15 tries; a miss leaves -67.
        for (int i = -81; i < -66; i++) {
            pack[949] = (byte)i;
            if (sha1Int(pack) == 1403467994) {
				break;
            }
        }

        // 9 tries; a miss leaves -103.
        for (int i = -111; i < -102; i++) {
            pack[950] = (byte)i;
            if (sha1Int(pack) == 1343742556) {
				break;
            }
        }

        // 8 tries; a miss leaves 100.
        for (int i = 93; i < 101; i++) {
            pack[951] = (byte)i;
            if (sha1Int(pack) == 659633003) {
				break;
            }
        }

        // 21 tries; a miss leaves 39.
        for (int i = 19; i < 40; i++) {
            pack[952] = (byte)i;
            if (sha1Int(pack) == -1976930878) {
				break;
            }
        }

        // 23 tries; a miss leaves 70.
        for (int i = 48; i < 71; i++) {
            pack[953] = (byte)i;
            if (sha1Int(pack) == -1861650451) {
				break;
            }
        }

        // 27 tries; a miss leaves 47.
        for (int i = 21; i < 48; i++) {
            pack[954] = (byte)i;
            if (sha1Int(pack) == -443826183) {
				break;
            }
        }

        // 21 tries; a miss leaves -2.
        for (int i = -22; i < -1; i++) {
            pack[955] = (byte)i;
            if (sha1Int(pack) == 936151527) {
				break;
            }
        }

        // 26 tries; a miss leaves 43.
        for (int i = 18; i < 44; i++) {
            pack[956] = (byte)i;
            if (sha1Int(pack) == 1344037863) {
				break;
            }
        }

        // 13 tries; a miss leaves -19.
        for (int i = -31; i < -18; i++) {
            pack[957] = (byte)i;
            if (sha1Int(pack) == -1108288610) {
				break;
            }
        }

        // 3 tries; a miss leaves 24.
        for (int i = 22; i < 25; i++) {
            pack[958] = (byte)i;
            if (sha1Int(pack) == 1175102612) {
				break;
            }
        }

        // 4 tries; a miss leaves -95.
        for (int i = -98; i < -94; i++) {
            pack[959] = (byte)i;
            if (sha1Int(pack) == -645110039) {
				break;
            }
        }

        // 24 tries; a miss leaves 114.
        for (int i = 91; i < 115; i++) {
            pack[960] = (byte)i;
            if (sha1Int(pack) == -1146520354) {
				break;
            }
        }

        // 31 tries, tied for the widest search; a miss leaves 41.
        for (int i = 11; i < 42; i++) {
            pack[961] = (byte)i;
            if (sha1Int(pack) == -217072738) {
				break;
            }
        }

        // 15 tries; a miss leaves 34.
        for (int i = 20; i < 35; i++) {
            pack[962] = (byte)i;
            if (sha1Int(pack) == -464848055) {
				break;
            }
        }

        // Only 2 tries, -85 and -84; a miss leaves -84.
        for (int i = -85; i < -83; i++) {
            pack[963] = (byte)i;
            if (sha1Int(pack) == -51176554) {
				break;
            }
        }

        // 30 tries; a miss leaves 46.
        for (int i = 17; i < 47; i++) {
            pack[964] = (byte)i;
            if (sha1Int(pack) == -1622269335) {
				break;
            }
        }

        // 13 tries; a miss leaves 127.
        for (int i = 115; i < 128; i++) {
            pack[965] = (byte)i;
            if (sha1Int(pack) == -1928121830) {
				break;
            }
        }

        // 6 tries; a miss leaves 127.
        for (int i = 122; i < 128; i++) {
            pack[966] = (byte)i;
            if (sha1Int(pack) == 1609975942) {
				break;
            }
        }

        // 23 tries; a miss leaves -70.
        for (int i = -92; i < -69; i++) {
            pack[967] = (byte)i;
            if (sha1Int(pack) == -168602517) {
				break;
            }
        }

        // 28 tries; a miss leaves -17.
        for (int i = -44; i < -16; i++) {
            pack[968] = (byte)i;
            if (sha1Int(pack) == 1419284509) {
				break;
            }
        }

        // 12 tries; a miss leaves -73.
        for (int i = -84; i < -72; i++) {
            pack[969] = (byte)i;
            if (sha1Int(pack) == -1164372497) {
				break;
            }
        }

        // 18 tries; a miss leaves -111.
        for (int i = -128; i < -110; i++) {
            pack[970] = (byte)i;
            if (sha1Int(pack) == 2057804268) {
				break;
            }
        }

        // 16 tries; a miss leaves 21.
        for (int i = 6; i < 22; i++) {
            pack[971] = (byte)i;
            if (sha1Int(pack) == 1108758656) {
				break;
            }
        }

        // 16 tries; a miss leaves -97.
        for (int i = -112; i < -96; i++) {
            pack[972] = (byte)i;
            if (sha1Int(pack) == -2141289799) {
				break;
            }
        }

        // 27 tries; a miss leaves -99.
        for (int i = -125; i < -98; i++) {
            pack[973] = (byte)i;
            if (sha1Int(pack) == 889348385) {
				break;
            }
        }

        // 8 tries; a miss leaves 17.
        for (int i = 10; i < 18; i++) {
            pack[974] = (byte)i;
            if (sha1Int(pack) == 785244228) {
				break;
            }
        }

        // 15 tries; a miss leaves 80.
        for (int i = 66; i < 81; i++) {
            pack[975] = (byte)i;
            if (sha1Int(pack) == -2010044715) {
				break;
            }
        }

        // 16 tries; a miss leaves -37.
        for (int i = -52; i < -36; i++) {
            pack[976] = (byte)i;
            if (sha1Int(pack) == -855297112) {
				break;
            }
        }

        // 13 tries; a miss leaves 87.
        for (int i = 75; i < 88; i++) {
            pack[977] = (byte)i;
            if (sha1Int(pack) == -1808063471) {
				break;
            }
        }

        // 19 tries; a miss leaves 60.
        for (int i = 42; i < 61; i++) {
            pack[978] = (byte)i;
            if (sha1Int(pack) == -291007000) {
				break;
            }
        }

        // 6 tries; a miss leaves -106.
        for (int i = -111; i < -105; i++) {
            pack[979] = (byte)i;
            if (sha1Int(pack) == -1619164389) {
				break;
            }
        }

        // 19 tries; a miss leaves -85.
        for (int i = -103; i < -84; i++) {
            pack[980] = (byte)i;
            if (sha1Int(pack) == -1517173626) {
				break;
            }
        }

        // 16 tries; a miss leaves -64.
        for (int i = -79; i < -63; i++) {
            pack[981] = (byte)i;
            if (sha1Int(pack) == -1803535414) {
				break;
            }
        }

        // 26 tries; a miss leaves 81.
        for (int i = 56; i < 82; i++) {
            pack[982] = (byte)i;
            if (sha1Int(pack) == 1692517565) {
				break;
            }
        }

        // 9 tries; a miss leaves -24.
        for (int i = -32; i < -23; i++) {
            pack[983] = (byte)i;
            if (sha1Int(pack) == -1366678056) {
				break;
            }
        }

        // 17 tries; a miss leaves 82.
        for (int i = 66; i < 83; i++) {
            pack[984] = (byte)i;
            if (sha1Int(pack) == 1566016807) {
				break;
            }
        }

        // 17 tries; a miss leaves 70.
        for (int i = 54; i < 71; i++) {
            pack[985] = (byte)i;
            if (sha1Int(pack) == -1238834872) {
				break;
            }
        }

        // 23 tries; a miss leaves 32.
        for (int i = 10; i < 33; i++) {
            pack[986] = (byte)i;
            if (sha1Int(pack) == -396738167) {
				break;
            }
        }

        // 8 tries; a miss leaves 57.
        for (int i = 50; i < 58; i++) {
            pack[987] = (byte)i;
            if (sha1Int(pack) == -1013241312) {
				break;
            }
        }

        // 19 tries; a miss leaves 26.
        for (int i = 8; i < 27; i++) {
            pack[988] = (byte)i;
            if (sha1Int(pack) == 1605701073) {
				break;
            }
        }

        // 10 tries; a miss leaves -119.
        for (int i = -128; i < -118; i++) {
            pack[989] = (byte)i;
            if (sha1Int(pack) == -245312412) {
				break;
            }
        }

        // 19 tries; a miss leaves -20.
        for (int i = -38; i < -19; i++) {
            pack[990] = (byte)i;
            if (sha1Int(pack) == -36805680) {
				break;
            }
        }

        // 15 tries; a miss leaves 27.
        for (int i = 13; i < 28; i++) {
            pack[991] = (byte)i;
            if (sha1Int(pack) == -736124339) {
				break;
            }
        }

        // 27 tries; a miss leaves 46.
        for (int i = 20; i < 47; i++) {
            pack[992] = (byte)i;
            if (sha1Int(pack) == 841308471) {
				break;
            }
        }

        // 22 tries; a miss leaves -60.
        for (int i = -81; i < -59; i++) {
            pack[993] = (byte)i;
            if (sha1Int(pack) == -1327541212) {
				break;
            }
        }

        // 3 tries; a miss leaves -63.
        for (int i = -65; i < -62; i++) {
            pack[994] = (byte)i;
            if (sha1Int(pack) == -256985445) {
				break;
            }
        }

        // 20 tries; a miss leaves 101.
        for (int i = 82; i < 102; i++) {
            pack[995] = (byte)i;
            if (sha1Int(pack) == 1678677267) {
				break;
            }
        }

        // 9 tries; a miss leaves 10.
        for (int i = 2; i < 11; i++) {
            pack[996] = (byte)i;
            if (sha1Int(pack) == -1715289698) {
				break;
            }
        }

        // 5 tries; a miss leaves 103.
        for (int i = 99; i < 104; i++) {
            pack[997] = (byte)i;
            if (sha1Int(pack) == -274259592) {
				break;
            }
        }

        // 10 tries; a miss leaves -56.
        for (int i = -65; i < -55; i++) {
            pack[998] = (byte)i;
            if (sha1Int(pack) == -1294591934) {
				break;
            }
        }

        // 15 tries; a miss leaves 92.
        for (int i = 78; i < 93; i++) {
            pack[999] = (byte)i;
            if (sha1Int(pack) == -1863341212) {
				break;
            }
        }

        // 6 tries; a miss leaves -17.
        for (int i = -22; i < -16; i++) {
            pack[1000] = (byte)i;
            if (sha1Int(pack) == -1377994723) {
				break;
            }
        }

        // 25 tries; a miss leaves 5.
        for (int i = -19; i < 6; i++) {
            pack[1001] = (byte)i;
            if (sha1Int(pack) == 1634448940) {
				break;
            }
        }

        // 22 tries; a miss leaves 99.
        for (int i = 78; i < 100; i++) {
            pack[1002] = (byte)i;
            if (sha1Int(pack) == -915482571) {
				break;
            }
        }

        // 20 tries; a miss leaves 3.
        for (int i = -16; i < 4; i++) {
            pack[1003] = (byte)i;
            if (sha1Int(pack) == -466646431) {
				break;
            }
        }

        // 19 tries; a miss leaves -78.
        for (int i = -96; i < -77; i++) {
            pack[1004] = (byte)i;
            if (sha1Int(pack) == -1902435223) {
				break;
            }
        }

        // 13 tries; a miss leaves 127.
        for (int i = 115; i < 128; i++) {
            pack[1005] = (byte)i;
            if (sha1Int(pack) == 1605267776) {
				break;
            }
        }

        // 5 tries; a miss leaves -124.
        for (int i = -128; i < -123; i++) {
            pack[1006] = (byte)i;
            if (sha1Int(pack) == 1041519589) {
				break;
            }
        }

        // 23 tries; a miss leaves -42.
        for (int i = -64; i < -41; i++) {
            pack[1007] = (byte)i;
            if (sha1Int(pack) == -1199279741) {
				break;
            }
        }

        // 15 tries; a miss leaves -21.
        for (int i = -35; i < -20; i++) {
            pack[1008] = (byte)i;
            if (sha1Int(pack) == -699042641) {
				break;
            }
        }

        // 12 tries; a miss leaves -117.
        for (int i = -128; i < -116; i++) {
            pack[1009] = (byte)i;
            if (sha1Int(pack) == 341146637) {
				break;
            }
        }

        // 25 tries; a miss leaves 105.
        for (int i = 81; i < 106; i++) {
            pack[1010] = (byte)i;
            if (sha1Int(pack) == -974825805) {
				break;
            }
        }

        // 20 tries; a miss leaves 120.
        for (int i = 101; i < 121; i++) {
            pack[1011] = (byte)i;
            if (sha1Int(pack) == 621785777) {
				break;
            }
        }

        // 8 tries; a miss leaves -13.
        for (int i = -20; i < -12; i++) {
            pack[1012] = (byte)i;
            if (sha1Int(pack) == 1184309308) {
				break;
            }
        }

        // 12 tries; a miss leaves -27.
        for (int i = -38; i < -26; i++) {
            pack[1013] = (byte)i;
            if (sha1Int(pack) == 1070082213) {
				break;
            }
        }

        // 10 tries; a miss leaves 114.
        for (int i = 105; i < 115; i++) {
            pack[1014] = (byte)i;
            if (sha1Int(pack) == -185638756) {
				break;
            }
        }

        // 16 tries; a miss leaves 114.
        for (int i = 99; i < 115; i++) {
            pack[1015] = (byte)i;
            if (sha1Int(pack) == -990714432) {
				break;
            }
        }

        // 13 tries; a miss leaves 20.
        for (int i = 8; i < 21; i++) {
            pack[1016] = (byte)i;
            if (sha1Int(pack) == -1070134935) {
				break;
            }
        }

        // 9 tries; a miss leaves -101.
        for (int i = -109; i < -100; i++) {
            pack[1017] = (byte)i;
            if (sha1Int(pack) == -122023961) {
				break;
            }
        }

        // 15 tries; a miss leaves -99.
        for (int i = -113; i < -98; i++) {
            pack[1018] = (byte)i;
            if (sha1Int(pack) == -635847499) {
				break;
            }
        }

        // 9 tries; a miss leaves 59.
        for (int i = 51; i < 60; i++) {
            pack[1019] = (byte)i;
            if (sha1Int(pack) == 571285264) {
				break;
            }
        }

        // 5 tries; a miss leaves -100.
        for (int i = -104; i < -99; i++) {
            pack[1020] = (byte)i;
            if (sha1Int(pack) == 45413125) {
				break;
            }
        }

        // 14 tries, starting at 0; a miss leaves 13.
        for (int i = 0; i < 14; i++) {
            pack[1021] = (byte)i;
            if (sha1Int(pack) == 1340023587) {
				break;
            }
        }

        // 14 tries; a miss leaves 109.
        for (int i = 96; i < 110; i++) {
            pack[1022] = (byte)i;
            if (sha1Int(pack) == -223409715) {
				break;
            }
        }

        // 15 tries; a miss leaves -28.
        for (int i = -42; i < -27; i++) {
            pack[1023] = (byte)i;
            if (sha1Int(pack) == -824699504) {
				break;
            }
        }

        // 5 tries; a miss leaves 26.
        for (int i = 22; i < 27; i++) {
            pack[1024] = (byte)i;
            if (sha1Int(pack) == 1309245216) {
				break;
            }
        }

        // 20 tries; a miss leaves 31.
        for (int i = 12; i < 32; i++) {
            pack[1025] = (byte)i;
            if (sha1Int(pack) == 1557582030) {
				break;
            }
        }

        // 15 tries; a miss leaves -53.
        for (int i = -67; i < -52; i++) {
            pack[1026] = (byte)i;
            if (sha1Int(pack) == 1580610321) {
				break;
            }
        }

        // 11 tries; a miss leaves -16.
        for (int i = -26; i < -15; i++) {
            pack[1027] = (byte)i;
            if (sha1Int(pack) == -176953362) {
				break;
            }
        }

        // 18 tries; a miss leaves 97.
        for (int i = 80; i < 98; i++) {
            pack[1028] = (byte)i;
            if (sha1Int(pack) == -1631362177) {
				break;
            }
        }

        // 21 tries; a miss leaves -30.
        for (int i = -50; i < -29; i++) {
            pack[1029] = (byte)i;
            if (sha1Int(pack) == 789157010) {
				break;
            }
        }

        // 12 tries; a miss leaves -60.
        for (int i = -71; i < -59; i++) {
            pack[1030] = (byte)i;
            if (sha1Int(pack) == -1196916694) {
				break;
            }
        }

        // 15 tries; a miss leaves 101.
        for (int i = 87; i < 102; i++) {
            pack[1031] = (byte)i;
            if (sha1Int(pack) == 668945406) {
				break;
            }
        }

        // 11 tries; a miss leaves -93.
        for (int i = -103; i < -92; i++) {
            pack[1032] = (byte)i;
            if (sha1Int(pack) == 1257276096) {
				break;
            }
        }

        // 22 tries; a miss leaves 75.
        for (int i = 54; i < 76; i++) {
            pack[1033] = (byte)i;
            if (sha1Int(pack) == 762263989) {
				break;
            }
        }

        // 17 tries; a miss leaves -2.
        for (int i = -18; i < -1; i++) {
            pack[1034] = (byte)i;
            if (sha1Int(pack) == 710144510) {
				break;
            }
        }

        // 19 tries; a miss leaves -94.
        for (int i = -112; i < -93; i++) {
            pack[1035] = (byte)i;
            if (sha1Int(pack) == 612068038) {
				break;
            }
        }

        // 14 tries; a miss leaves -42.
        for (int i = -55; i < -41; i++) {
            pack[1036] = (byte)i;
            if (sha1Int(pack) == -452064502) {
				break;
            }
        }

        // 4 tries; a miss leaves -110.
        for (int i = -113; i < -109; i++) {
            pack[1037] = (byte)i;
            if (sha1Int(pack) == -2086051221) {
				break;
            }
        }

        // 22 tries; a miss leaves -60.
        for (int i = -81; i < -59; i++) {
            pack[1038] = (byte)i;
            if (sha1Int(pack) == -1097617918) {
				break;
            }
        }

        // 27 tries; a miss leaves -94.
        for (int i = -120; i < -93; i++) {
            pack[1039] = (byte)i;
            if (sha1Int(pack) == -672111166) {
				break;
            }
        }

        // 11 tries; a miss leaves -53.
        for (int i = -63; i < -52; i++) {
            pack[1040] = (byte)i;
            if (sha1Int(pack) == -1376119746) {
				break;
            }
        }

        // 16 tries; a miss leaves 53.
        for (int i = 38; i < 54; i++) {
            pack[1041] = (byte)i;
            if (sha1Int(pack) == -1410187510) {
				break;
            }
        }

        // 15 tries; a miss leaves 82.
        for (int i = 68; i < 83; i++) {
            pack[1042] = (byte)i;
            if (sha1Int(pack) == 652653036) {
				break;
            }
        }

        // 22 tries; a miss leaves -67.
        for (int i = -88; i < -66; i++) {
            pack[1043] = (byte)i;
            if (sha1Int(pack) == -219577691) {
				break;
            }
        }

        // 3 tries; a miss leaves 40.
        for (int i = 38; i < 41; i++) {
            pack[1044] = (byte)i;
            if (sha1Int(pack) == 1536920492) {
				break;
            }
        }

        // 19 tries; a miss leaves 86.
        for (int i = 68; i < 87; i++) {
            pack[1045] = (byte)i;
            if (sha1Int(pack) == 1769197209) {
				break;
            }
        }

        // 17 tries; a miss leaves 43.
        for (int i = 27; i < 44; i++) {
            pack[1046] = (byte)i;
            if (sha1Int(pack) == -461300582) {
				break;
            }
        }

        // 23 tries; a miss leaves -106.
        for (int i = -128; i < -105; i++) {
            pack[1047] = (byte)i;
            if (sha1Int(pack) == 809483493) {
				break;
            }
        }

        // 25 tries; a miss leaves -77.
        for (int i = -101; i < -76; i++) {
            pack[1048] = (byte)i;
            if (sha1Int(pack) == -282705624) {
				break;
            }
        }

        // 26 tries; a miss leaves 31.
        for (int i = 6; i < 32; i++) {
            pack[1049] = (byte)i;
            if (sha1Int(pack) == 957600015) {
				break;
            }
        }

        // 24 tries; a miss leaves 47.
        for (int i = 24; i < 48; i++) {
            pack[1050] = (byte)i;
            if (sha1Int(pack) == 988632311) {
				break;
            }
        }

        // 26 tries; a miss leaves -103.
        for (int i = -128; i < -102; i++) {
            pack[1051] = (byte)i;
            if (sha1Int(pack) == -1527361955) {
				break;
            }
        }

        // 20 tries; a miss leaves 99.
        for (int i = 80; i < 100; i++) {
            pack[1052] = (byte)i;
            if (sha1Int(pack) == 1955854810) {
				break;
            }
        }

        // 19 tries; a miss leaves -89.
        for (int i = -107; i < -88; i++) {
            pack[1053] = (byte)i;
            if (sha1Int(pack) == -1445826144) {
				break;
            }
        }

        // 28 tries; a miss leaves -92.
        for (int i = -119; i < -91; i++) {
            pack[1054] = (byte)i;
            if (sha1Int(pack) == 1735578373) {
				break;
            }
        }

        // 24 tries; a miss leaves -30.
        for (int i = -53; i < -29; i++) {
            pack[1055] = (byte)i;
            if (sha1Int(pack) == -1006030121) {
				break;
            }
        }

        // 11 tries; a miss leaves -63.
        for (int i = -73; i < -62; i++) {
            pack[1056] = (byte)i;
            if (sha1Int(pack) == 1575851640) {
				break;
            }
        }

        // 11 tries; a miss leaves -21.
        for (int i = -31; i < -20; i++) {
            pack[1057] = (byte)i;
            if (sha1Int(pack) == 446597793) {
				break;
            }
        }

        // 24 tries; a miss leaves 99.
        for (int i = 76; i < 100; i++) {
            pack[1058] = (byte)i;
            if (sha1Int(pack) == 358464941) {
				break;
            }
        }

        // 12 tries; a miss leaves -112.
        for (int i = -123; i < -111; i++) {
            pack[1059] = (byte)i;
            if (sha1Int(pack) == 1584353443) {
				break;
            }
        }

        // 3 tries; a miss leaves 111.
        for (int i = 109; i < 112; i++) {
            pack[1060] = (byte)i;
            if (sha1Int(pack) == 1649127447) {
				break;
            }
        }

        // 15 tries; a miss leaves 125.
        for (int i = 111; i < 126; i++) {
            pack[1061] = (byte)i;
            if (sha1Int(pack) == 1165782509) {
				break;
            }
        }

        // 18 tries; a miss leaves 34.
        for (int i = 17; i < 35; i++) {
            pack[1062] = (byte)i;
            if (sha1Int(pack) == -1883578574) {
				break;
            }
        }

        // 26 tries; a miss leaves 95.
        for (int i = 70; i < 96; i++) {
            pack[1063] = (byte)i;
            if (sha1Int(pack) == 238983864) {
				break;
            }
        }

        // 23 tries; a miss leaves 37.
        for (int i = 15; i < 38; i++) {
            pack[1064] = (byte)i;
            if (sha1Int(pack) == -1343743613) {
				break;
            }
        }

        // 27 tries; a miss leaves 12.
        for (int i = -14; i < 13; i++) {
            pack[1065] = (byte)i;
            if (sha1Int(pack) == 984755443) {
				break;
            }
        }

        // 13 tries; a miss leaves 96.
        for (int i = 84; i < 97; i++) {
            pack[1066] = (byte)i;
            if (sha1Int(pack) == 355747067) {
				break;
            }
        }

        // 27 tries, stopping at 126; a miss leaves 126.
        for (int i = 100; i < 127; i++) {
            pack[1067] = (byte)i;
            if (sha1Int(pack) == 1419218700) {
				break;
            }
        }

        // 20 tries; a miss leaves -109.
        for (int i = -128; i < -108; i++) {
            pack[1068] = (byte)i;
            if (sha1Int(pack) == 1905051269) {
				break;
            }
        }

        // 15 tries; a miss leaves 96.
        for (int i = 82; i < 97; i++) {
            pack[1069] = (byte)i;
            if (sha1Int(pack) == -2051299532) {
				break;
            }
        }

        // 20 tries; a miss leaves -6.
        for (int i = -25; i < -5; i++) {
            pack[1070] = (byte)i;
            if (sha1Int(pack) == 590031766) {
				break;
            }
        }

        // 20 tries; a miss leaves 64.
        for (int i = 45; i < 65; i++) {
            pack[1071] = (byte)i;
            if (sha1Int(pack) == 2134071389) {
				break;
            }
        }

        // 19 tries; a miss leaves 117.
        for (int i = 99; i < 118; i++) {
            pack[1072] = (byte)i;
            if (sha1Int(pack) == -1204313945) {
				break;
            }
        }

        // Only 2 tries, -103 and -102; a miss leaves -102.
        for (int i = -103; i < -101; i++) {
            pack[1073] = (byte)i;
            if (sha1Int(pack) == -1457697509) {
				break;
            }
        }

        // 17 tries; a miss leaves -62.
        for (int i = -78; i < -61; i++) {
            pack[1074] = (byte)i;
            if (sha1Int(pack) == 1205188059) {
				break;
            }
        }

        // 13 tries; a miss leaves -32.
        for (int i = -44; i < -31; i++) {
            pack[1075] = (byte)i;
            if (sha1Int(pack) == 866049903) {
				break;
            }
        }

        // 14 tries; a miss leaves 47.
        for (int i = 34; i < 48; i++) {
            pack[1076] = (byte)i;
            if (sha1Int(pack) == -211487768) {
				break;
            }
        }

        // 4 tries; a miss leaves 127.
        for (int i = 124; i < 128; i++) {
            pack[1077] = (byte)i;
            if (sha1Int(pack) == -2037877368) {
				break;
            }
        }

        // 21 tries; a miss leaves -108.
        for (int i = -128; i < -107; i++) {
            pack[1078] = (byte)i;
            if (sha1Int(pack) == 592705285) {
				break;
            }
        }

        // 10 tries; a miss leaves -22.
        for (int i = -31; i < -21; i++) {
            pack[1079] = (byte)i;
            if (sha1Int(pack) == 78585908) {
				break;
            }
        }

        // 14 tries; a miss leaves 28.
        for (int i = 15; i < 29; i++) {
            pack[1080] = (byte)i;
            if (sha1Int(pack) == -550497807) {
				break;
            }
        }

        // 18 tries; a miss leaves 107.
        for (int i = 90; i < 108; i++) {
            pack[1081] = (byte)i;
            if (sha1Int(pack) == -1054334630) {
				break;
            }
        }

        // 6 tries; a miss leaves -30.
        for (int i = -35; i < -29; i++) {
            pack[1082] = (byte)i;
            if (sha1Int(pack) == -980459238) {
				break;
            }
        }

        // 19 tries; a miss leaves 93.
        for (int i = 75; i < 94; i++) {
            pack[1083] = (byte)i;
            if (sha1Int(pack) == 2090105464) {
				break;
            }
        }

        // 7 tries; a miss leaves 92.
        for (int i = 86; i < 93; i++) {
            pack[1084] = (byte)i;
            if (sha1Int(pack) == 153341024) {
				break;
            }
        }

        // 13 tries; a miss leaves -27.
        for (int i = -39; i < -26; i++) {
            pack[1085] = (byte)i;
            if (sha1Int(pack) == -317249483) {
				break;
            }
        }

        // 28 tries; a miss leaves -28.
        for (int i = -55; i < -27; i++) {
            pack[1086] = (byte)i;
            if (sha1Int(pack) == -1518221612) {
				break;
            }
        }

        // 31 tries, tied for the widest search; a miss leaves 103.
        for (int i = 73; i < 104; i++) {
            pack[1087] = (byte)i;
            if (sha1Int(pack) == 1342574126) {
				break;
            }
        }

        // 15 tries; a miss leaves -79.
        for (int i = -93; i < -78; i++) {
            pack[1088] = (byte)i;
            if (sha1Int(pack) == 757009217) {
				break;
            }
        }

        // 13 tries; a miss leaves 3.
        for (int i = -9; i < 4; i++) {
            pack[1089] = (byte)i;
            if (sha1Int(pack) == -733034965) {
				break;
            }
        }

        // 16 tries; a miss leaves -12.
        for (int i = -27; i < -11; i++) {
            pack[1090] = (byte)i;
            if (sha1Int(pack) == -1810380340) {
				break;
            }
        }

        // 20 tries; a miss leaves -12.
        for (int i = -31; i < -11; i++) {
            pack[1091] = (byte)i;
            if (sha1Int(pack) == 358249668) {
				break;
            }
        }

        // 11 tries; a miss leaves -24.
        for (int i = -34; i < -23; i++) {
            pack[1092] = (byte)i;
            if (sha1Int(pack) == 840984391) {
				break;
            }
        }

        // 18 tries; a miss leaves 32.
        for (int i = 15; i < 33; i++) {
            pack[1093] = (byte)i;
            if (sha1Int(pack) == -735307063) {
				break;
            }
        }

        // 17 tries; a miss leaves -14.
        for (int i = -30; i < -13; i++) {
            pack[1094] = (byte)i;
            if (sha1Int(pack) == 2017941716) {
				break;
            }
        }

        // 21 tries; a miss leaves 86.
        for (int i = 66; i < 87; i++) {
            pack[1095] = (byte)i;
            if (sha1Int(pack) == -643250469) {
				break;
            }
        }

        // 19 tries; a miss leaves -105.
        for (int i = -123; i < -104; i++) {
            pack[1096] = (byte)i;
            if (sha1Int(pack) == -773899109) {
				break;
            }
        }

        // 7 tries, stopping short of 0; a miss leaves -1.
        for (int i = -7; i < 0; i++) {
            pack[1097] = (byte)i;
            if (sha1Int(pack) == 1361668511) {
				break;
            }
        }

        // 25 tries; a miss leaves -7.
        for (int i = -31; i < -6; i++) {
            pack[1098] = (byte)i;
            if (sha1Int(pack) == 1406419869) {
				break;
            }
        }

        // 10 tries; a miss leaves -13.
        for (int i = -22; i < -12; i++) {
            pack[1099] = (byte)i;
            if (sha1Int(pack) == -1310909468) {
				break;
            }
        }

        // 13 tries; a miss leaves 32.
        for (int i = 20; i < 33; i++) {
            pack[1100] = (byte)i;
            if (sha1Int(pack) == -1147491143) {
				break;
            }
        }

        // 14 tries; a miss leaves 58.
        for (int i = 45; i < 59; i++) {
            pack[1101] = (byte)i;
            if (sha1Int(pack) == 969804061) {
				break;
            }
        }

        // 15 tries; a miss leaves -90.
        for (int i = -104; i < -89; i++) {
            pack[1102] = (byte)i;
            if (sha1Int(pack) == 1176820949) {
				break;
            }
        }

        // 16 tries; a miss leaves -32.
        for (int i = -47; i < -31; i++) {
            pack[1103] = (byte)i;
            if (sha1Int(pack) == -81706388) {
				break;
            }
        }

        // 10 tries; a miss leaves -55.
        for (int i = -64; i < -54; i++) {
            pack[1104] = (byte)i;
            if (sha1Int(pack) == 1331918886) {
				break;
            }
        }

        // 15 tries; a miss leaves -111.
        for (int i = -125; i < -110; i++) {
            pack[1105] = (byte)i;
            if (sha1Int(pack) == -495520319) {
				break;
            }
        }

        // 5 tries; a miss leaves -47.
        for (int i = -51; i < -46; i++) {
            pack[1106] = (byte)i;
            if (sha1Int(pack) == -607454644) {
				break;
            }
        }

        // 20 tries; a miss leaves -8.
        for (int i = -27; i < -7; i++) {
            pack[1107] = (byte)i;
            if (sha1Int(pack) == 1324992672) {
				break;
            }
        }

        // 14 tries; a miss leaves 29.
        for (int i = 16; i < 30; i++) {
            pack[1108] = (byte)i;
            if (sha1Int(pack) == 124033277) {
				break;
            }
        }

        // 12 tries; a miss leaves -37.
        for (int i = -48; i < -36; i++) {
            pack[1109] = (byte)i;
            if (sha1Int(pack) == -1715579236) {
				break;
            }
        }

        // 10 tries; a miss leaves 73.
        for (int i = 64; i < 74; i++) {
            pack[1110] = (byte)i;
            if (sha1Int(pack) == 710865256) {
				break;
            }
        }

        // 20 tries; a miss leaves -42.
        for (int i = -61; i < -41; i++) {
            pack[1111] = (byte)i;
            if (sha1Int(pack) == -1487454325) {
				break;
            }
        }

        // 10 tries; a miss leaves -119.
        for (int i = -128; i < -118; i++) {
            pack[1112] = (byte)i;
            if (sha1Int(pack) == -1728179801) {
				break;
            }
        }

        // 19 tries; a miss leaves -98.
        for (int i = -116; i < -97; i++) {
            pack[1113] = (byte)i;
            if (sha1Int(pack) == 148034889) {
				break;
            }
        }

        // 11 tries; a miss leaves -94.
        for (int i = -104; i < -93; i++) {
            pack[1114] = (byte)i;
            if (sha1Int(pack) == 1997592628) {
				break;
            }
        }

        // 17 tries; a miss leaves 127.
        for (int i = 111; i < 128; i++) {
            pack[1115] = (byte)i;
            if (sha1Int(pack) == 500236593) {
				break;
            }
        }

        // 22 tries; a miss leaves -9.
        for (int i = -30; i < -8; i++) {
            pack[1116] = (byte)i;
            if (sha1Int(pack) == -1282790885) {
				break;
            }
        }

        // 25 tries; a miss leaves 84.
        for (int i = 60; i < 85; i++) {
            pack[1117] = (byte)i;
            if (sha1Int(pack) == 395578352) {
				break;
            }
        }

        // 11 tries; a miss leaves -80.
        for (int i = -90; i < -79; i++) {
            pack[1118] = (byte)i;
            if (sha1Int(pack) == -1330018766) {
				break;
            }
        }

        // 29 tries; a miss leaves -22.
        for (int i = -50; i < -21; i++) {
            pack[1119] = (byte)i;
            if (sha1Int(pack) == -751265007) {
				break;
            }
        }

        // 7 tries; a miss leaves -54.
        for (int i = -60; i < -53; i++) {
            pack[1120] = (byte)i;
            if (sha1Int(pack) == -270625450) {
				break;
            }
        }

        // 7 tries; a miss leaves -43.
        for (int i = -49; i < -42; i++) {
            pack[1121] = (byte)i;
            if (sha1Int(pack) == -1935878930) {
				break;
            }
        }

        // 22 tries; a miss leaves -73.
        for (int i = -94; i < -72; i++) {
            pack[1122] = (byte)i;
            if (sha1Int(pack) == 1440148235) {
				break;
            }
        }

        // 10 tries; a miss leaves -76.
        for (int i = -85; i < -75; i++) {
            pack[1123] = (byte)i;
            if (sha1Int(pack) == 1186219227) {
				break;
            }
        }

        // 9 tries; a miss leaves -83.
        for (int i = -91; i < -82; i++) {
            pack[1124] = (byte)i;
            if (sha1Int(pack) == 1036061457) {
				break;
            }
        }

        // 13 tries; a miss leaves -26.
        for (int i = -38; i < -25; i++) {
            pack[1125] = (byte)i;
            if (sha1Int(pack) == 2048622664) {
				break;
            }
        }

        // Last step, 4 tries; a miss leaves 82. Here no zero tail is left, so the hash covers only
        // bytes that earlier steps have set.
        for (int i = 79; i < 83; i++) {
            pack[1126] = (byte)i;
            if (sha1Int(pack) == 1845548077) {
				break;
            }
        }

        // Returns the array built by this call, so no caller shares a buffer with another call.
        // Nothing here checks that every step matched; a step that found no match leaves its last
        // candidate in place.
        return pack;
    }

}
