/*
 * Carries the resource ids of the child views an AlraDorView should fill. The ids are set through
 * a chained Builder and copied into public fields by build(). AlraDorView.setViewBinder reads each
 * field and looks up only the nonzero ones, so an id left at 0 means that element is not used.
 */
package alrador;

/**
 * The class serves as view binder for AlraDor view.
 */
public class ViewBinder {

    public int titleId;

    public int subtitleId;

    public int iconId;

    public int imageId;

    public int descriptionId;

    public int ctaId;

    public int clickAreaId;

    /**
     * Copies the builder's values once, so later changes to the Builder do not reach a ViewBinder
     * that is already built.
     */
    private ViewBinder(Builder builder){
        this.titleId = builder.getTitleId(builder);
        this.subtitleId = builder.getSubtitleId(builder);
        this.descriptionId = builder.getDescriptionId(builder);
        this.iconId = builder.getIconId(builder);
        this.ctaId = builder.getCtaId(builder);
        this.imageId = builder.getImageId(builder);
        this.clickAreaId = builder.getClickAreaId(builder);
    }

    /**
     * Collects resource ids of views inside the AlraDorView layout; leave an id unset to skip
     * that element.
     */
    public static class Builder {
        /**
         * Every id starts at 0, which setViewBinder treats as unset.
         */
        private int titleId;
        private int subtitleId;
        private int iconId;
        private int imageId;
        private int descriptionId;
        private int ctaId;
        private int clickAreaId;

        /**
         * Static package-level readers that the ViewBinder constructor uses to copy the builder's
         * fields.
         */
        static int getTitleId(Builder builder) { return builder.titleId; }
        static int getSubtitleId(Builder builder) { return builder.subtitleId; }
        static int getIconId(Builder builder) { return builder.iconId; }
        static int getImageId(Builder builder) { return builder.imageId; }
        static int getDescriptionId(Builder builder) { return builder.descriptionId; }
        static int getCtaId(Builder builder) { return builder.ctaId; }
        static int getClickAreaId(Builder builder) { return builder.clickAreaId; }


        /**
         * Each setter returns the same builder for chaining; setting an id again overwrites it,
         * and setting 0 unbinds that element.
         */
        public final Builder setTitleId(int id) {
            this.titleId = id;
            return this;
        }

        public final Builder setSubtitleId(int id) {
            this.subtitleId = id;
            return this;
        }

        public final Builder setIconId(int id) {
            this.iconId = id;
            return this;
        }

        public final Builder setImageId(int id) {
            this.imageId = id;
            return this;
        }

        public final Builder setDescriptionId(int id) {
            this.descriptionId = id;
            return this;
        }

        public final Builder setCtaId(int id) {
            this.ctaId = id;
            return this;
        }

        public final Builder setClickAreaId(int id) {
            this.clickAreaId = id;
            return this;
        }

        /**
         * Each call creates a new ViewBinder from the current values, so one builder can produce
         * several binders.
         */
        public final ViewBinder build() {
            return new ViewBinder(this);
        }

    }
}
