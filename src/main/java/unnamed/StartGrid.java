package unnamed;

/** The start grid under the name Boat uses: Waypoint. */
public class StartGrid extends Waypoint {
}
