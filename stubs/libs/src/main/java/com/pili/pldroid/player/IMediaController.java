// Stand-in for the PLDroidPlayer library (not served by any registry): only the members this app calls.
package com.pili.pldroid.player;

/** A controller that can be attached to a PLVideoView; the app calls none of its members. */
public interface IMediaController {
}
