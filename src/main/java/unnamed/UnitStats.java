/*
 * Declares one constant table, unitStatTable, of eight rows with ten int values each; interface
 * fields are implicitly public, static and final.
 */
package unnamed;

public interface UnitStats {
	int[][] unitStatTable = {
		{ 0, 2, 2, 1, 0, 1, 0, 0, 0, 0 },
		{ 0, 3, 1, 1, 0, 1, 0, 0, 0, 0 },
		{ 0, 1, 2, 1, 0, 1, 0, 0, 0, 0 },
		{ 0, 2, 3, 1, 0, 1, 0, 0, 0, 0 },
		{ 0, 2, 2, 1, 0, 1, 0, 0, 0, 0 },
		{ 0, 1, 1, 1, 0, 1, 0, 0, 0, 0 },
		{ 0, 1, 3, 1, 0, 1, 0, 0, 0, 0 },
		{ 0, 2, 1, 1, 0, 1, 0, 0, 0, 0 },
	};
}
