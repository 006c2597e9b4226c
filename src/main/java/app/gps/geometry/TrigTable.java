package app.gps.geometry;

/**
 * Hilfstabelle für häufig benutzte Winkelfunktionen
 */
public final class TrigTable {
	
	// Winkelfunktion arcsin: [0 ... 1], 91 Stuetzstellen, Werte in Radiant * 1.000.000
	
	private static final int arcTable[] = {
			0, 11111, 22224, 33340, 44459, 55584, 66716, 77856, 89006, 100167, 111341,
		122529, 133732, 144952, 156190, 167448, 178728, 190031, 201358, 212712, 224093,
		235504, 246947, 258422, 269933, 281480, 293066, 304693, 316362, 328076, 339837,
		351647, 363508, 375424, 387395, 399425, 411517, 423673, 435895, 448188,
		460554, 472996, 485518, 498123, 510816, 523599, 536477, 549455, 562536,
		575727, 589031, 602455, 616003, 629683, 643501, 657464, 671578, 685853,
		700297, 714918, 729728, 744736, 759955, 775397, 791077, 807010, 823212,
		839702, 856502, 873633, 891123, 908999, 927295, 946049, 965304, 985111,
		1005527, 1026623, 1048482, 1071204, 1094914, 1119770, 1145972,
		1173789, 1203588, 1235900, 1271539, 1311875, 1359585, 1421587,
		1570796
	};
	
	// Winkelfunktion sin: [0 ... 90], 1 Stuetzstelle pro Grad
	
	private static final int sinTable[] = {
			0, 17452, 34899, 52336, 69756, 87156,
		104528, 121869, 139173, 156434, 173648, 190809, 207912, 224951, 241922, 258819,	// 0..15
		275637, 292372, 309017, 325568, 342020, 358368, 374607, 390731, 406737, 422618,	// 16..25
		438371, 453990, 469472, 484810, 500000, 515038, 529919, 544639, 559193, 573576, 	// 26..35
		587785, 601815, 615661, 629320, 642788, 656059, 669131, 681998, 694658, 707107,	// 36..45
		719340, 731354, 743145, 754710, 766044, 777146, 788011, 798636, 809017, 819152,	// 46..55
		829038, 838671, 848048, 857167, 866025, 874620, 882948, 891007, 898794, 906308, 	// 56..65
		913545, 920505, 927184, 933580, 939693, 945519, 951057, 956305, 961262, 965926,	// 66..75
		970296, 974370, 978148, 981627, 984808, 987688, 990268, 992546, 994522, 996195,	// 76..85
		997564, 998630, 999391, 999848, 1000000					// 86..90
	};
	
	/**
	   Bestimmt die Winkelfunktion arcsin aus der Tabelle.
       
       @param value Sinuswert (gemultipliziert mit 1.000)
       @return der Winkel in Radiant (gemultipliziert mit 1.000.000)
	*/
	public static int arcSin(int value) {
		// Maps -1000..1000 to table index -90..90, so 500 gives index 45 and returns 523599.
		// Negatives use odd symmetry. Inputs beyond ±1000 index past the table and throw.
		int val = (value * 9) / 100;
		if (val >= 0) {
			return arcTable[val];
		}
		else {
			return -arcTable[-val];
		}
	}
	
	
	/**
	   Bestimmt die Winkelfunktion sin aus der Tabelle.
       
       @param value Winkel in Radiant (gemultipliziert mit 1.000.000)
       @return der Wert der Winkelfunktion (gemultipliziert mit 1.000.000)
	*/
	public static int sin(int value) {
		int val = value;
		// 6283186 is 2π times 1000000. The angle is first brought into one full turn.
		while (val < 0) {
			val += 6283186;
		}
		while (val >= 6283186) {
			val -= 6283186;
		}
		// Truncates to whole degrees. val*180 stays below 2^31 for val under 6283186. π/2
		// (1570796) gives 89, not 90.
		int grad = (val * 180) / 3141593;
		// The quadrants use sin(180-g) = sin g and sin(g+180) = -sin g, so only the 0..90 table is
		// needed.
		if (grad <= 90) {
			return sinTable[grad];
		}
		else {
			if (grad <= 180) {
				return sinTable[180 - grad];
			}
			else {
				if (grad <= 270) {
					return -sinTable[grad - 180];
				}
				else {
					return -sinTable[360 - grad];
				}
			}
		}
	}
	
	
	/**
	   Bestimmt die Winkelfunktion cos aus der Tabelle.
       
       @param value Winkel in Radiant (gemultipliziert mit 1.000.000)
       @return der Wert der Winkelfunktion (gemultipliziert mit 1.000.000)
	*/
	public static int cos(int value) {
		// Shifts by π/2. Because of degree truncation, cos(0) returns sinTable[89] = 999848.
		return sin(value + 1570796);
	}
	
}
