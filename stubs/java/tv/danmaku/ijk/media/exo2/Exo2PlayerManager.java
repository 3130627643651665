// Stand-in for tv.danmaku.ijk.media.exo2.Exo2PlayerManager (no registry serves it), with the members the app calls.
package tv.danmaku.ijk.media.exo2;

public class Exo2PlayerManager {
}
