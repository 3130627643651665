// Stand-in for com.shuyu.gsyvideoplayer.player.PlayerFactory (no registry serves it), with the members the app calls.
package com.shuyu.gsyvideoplayer.player;

public class PlayerFactory {
}
