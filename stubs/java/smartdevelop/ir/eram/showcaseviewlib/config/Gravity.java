// Stand-in for the showcase guide library's config.Gravity.
package smartdevelop.ir.eram.showcaseviewlib.config;

public enum Gravity {
    auto,
    center
}
