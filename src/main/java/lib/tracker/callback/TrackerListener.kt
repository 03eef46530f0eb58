/*
 * Marker interface with no members, accepted by ActivityTracker.addListener.
 */
package lib.tracker.callback

interface TrackerListener
