/*
 * Read-only description of a media item: its source and id, audio and video track lists, and
 * expressions for caption, subtitle, file size and duration.
 */
package app.model;

import java.util.List;

import expression.Expression;

public interface MediaInfo {

   MediaSource getSource();

   Expression<Caption> getCaption();

   Expression<Subtitle> getSubtitle();

   List<Item> getAudioTracks();

   List<Item> getVideoTracks();

   Expression<Long> getFileSize();

   Expression<Long> getDuration();

   String getId();
}
