/*
 * Read-only description of a display item. It groups the item's id, styling, sizing and placement,
 * timing and visibility, font style, and nested lists such as frames, rules, actions, layers,
 * children and items. Some values are typed as Expression and others as fixed objects or lists;
 * the interface only returns them.
 */
package app.model;

import java.util.List;

import expression.Expression;

public interface ItemData {

   String getId();

   List<Frame> getFrames();

   List<Rule> getRules();

   ColorSpec getColor();

   List<Fill> getFills();

   Expression<Double> getOpacity();

   Background getBackground();

   Insets getPadding();

   Shadow getShadow();

   Fill getBackdrop();

   Tint getTint();

   List<Link> getLinks();

   Expression<String> getTitle();

   Expression<Long> getDurationMs();

   Expression<Long> getStartTime();

   Expression<Visibility> getVisibility();

   Size getWidth();

   Size getHeight();

   Transform getTransform();

   Expression<Anchor> getAnchor();

   Alignment getAlignment();

   Offset getOffset();

   Alignment getGravity();

   Expression<FontStyle> getFontStyle();

   List<Extension> getExtensions();

   List<Action> getActions();

   List<Effect> getEffects();

   List<Layer> getLayers();

   List<Label> getLabels();

   List<ChildItem> getChildren();

   List<Item> getItems();

   Insets getMargin();
}
