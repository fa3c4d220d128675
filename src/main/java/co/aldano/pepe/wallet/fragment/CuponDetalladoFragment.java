/*
 * Builds the front face of one pass as a card. newInstance packs the Pase into the fragment
 * arguments, onAttach reads it back into mPaseSeleccionado, and onCreateView turns it into views.
 * onCreateView picks one of five layouts from the pass type string and sizes the card, rotate
 * button, barcode, strip and logo as fractions of the screen's pixel dimensions. It then fills the
 * header, primary, secondary and auxiliary field rows, showing or hiding each view according to
 * what the pass carries. Images are decoded from files named by the pass path getters, and colors
 * pass through Utilidades.obtenerColorHexa before Color.parseColor. A per-type edge decoration is
 * drawn last, and tapping the rotate image replaces this fragment with CuponDetalladoBackFragment
 * on the back stack.
 */
package co.aldano.pepe.wallet.fragment;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.RotateDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.CardView;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import co.aldano.pepe.R;
import co.aldano.pepe.wallet.pojo.Pase;
import co.aldano.pepe.wallet.util.RoundCornersDrawable;
import co.aldano.pepe.wallet.util.Utilidades;

import java.io.File;

public class CuponDetalladoFragment extends Fragment {
    Bitmap bitmap;
    /**
     * Bundle key under which newInstance stores the pass and onAttach reads it back; both sides
     * must use this same constant.
     */
    public static final String PASE_SELECCIONADO = "pase";
    /**
     * Evaluates to the unqualified class name, CuponDetalladoFragment.
     */
    public static final String TAG = CuponDetalladoFragment.class.getSimpleName();

    /**
     * The pass being shown. It is null until onAttach runs, and onCreateView dereferences it
     * without a check, so the fragment must be attached through the normal lifecycle before its
     * view is built.
     */
    private Pase mPaseSeleccionado;
    private OnDetailClickListener mListener;

    /**
     * Stores the pass in the arguments bundle rather than passing it to a constructor. The
     * framework keeps the arguments when it recreates the fragment, so the pass survives
     * recreation. Pase must be Serializable, as putSerializable requires.
     */
    public static CuponDetalladoFragment newInstance(Pase p) {
        Bundle args = new Bundle();
        args.putSerializable(PASE_SELECCIONADO, p);
        CuponDetalladoFragment fragment = new CuponDetalladoFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Reads the pass back from the arguments each time the fragment attaches, which happens before
     * onCreateView. getArguments() returns null for an instance built with the no-argument
     * constructor instead of newInstance, and the read would then throw a NullPointerException.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mPaseSeleccionado = (Pase) getArguments().getSerializable(PASE_SELECCIONADO);
    }

    /**
     * Builds the whole front view in this order: layout choice, sizing, barcode, images, field
     * rows, decorative edges and the click handler. Later steps rely on earlier ones. For
     * instance, the coupon and fallback branches near the end hide the card background that the
     * background step may have shown.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The type string chooses the layout. Matching uses exact, case-sensitive equals, and
        // getTipoPase() must not be null because equals is called on it. Any value other than the
        // four listed falls to fragment_cupon_detallado.
        final View v;
        if (mPaseSeleccionado.getTipoPase().equals("eventTicket")) {
            v = inflater.inflate(R.layout.event_ticket_layout, container, false);
        } else if (mPaseSeleccionado.getTipoPase().equals("coupon")) {
            v = inflater.inflate(R.layout.coupon_layout, container, false);
        } else if (mPaseSeleccionado.getTipoPase().equals("storeCard")) {
            v = inflater.inflate(R.layout.store_card_layout, container, false);
        } else if (mPaseSeleccionado.getTipoPase().equals("boardingPass")) {
            v = inflater.inflate(R.layout.boarding_pass_layout, container, false);
        } else {
            v = inflater.inflate(R.layout.fragment_cupon_detallado, container, false);
        }

        // Puts the team identifier and serial number into the first header value view. The header
        // step further down either overwrites this view's text with the first header field or
        // hides the view, so that step decides what it finally shows.
        TextView tv = (TextView) v.findViewById(R.id.txtValue0HeaderFields);
        tv.setText(mPaseSeleccionado.getTeamIdentifier() + " " + mPaseSeleccionado.getSerialNumber());

        // All views are looked up once here and captured as finals. Nearly every path below uses
        // them without null checks, so each of the five layouts needs every id that its path
        // through this method touches. A missing id surfaces as a NullPointerException.
        final LinearLayout vBarcodeLinearLayout = (LinearLayout) v.findViewById(R.id.barcodeLinearLayout);
        final ImageView vCardBackground = (ImageView) v.findViewById(R.id.card_background);

        final TextView vLabel0PrimaryFields = (TextView) v.findViewById(R.id.txtLabel0PrimaryFields);
        final TextView vValue0PrimaryFields = (TextView) v.findViewById(R.id.txtValue0PrimaryFields);
        final TextView vLabel1PrimaryFields = (TextView) v.findViewById(R.id.txtLabel1PrimaryFields);
        final TextView vValue1PrimaryFields = (TextView) v.findViewById(R.id.txtValue1PrimaryFields);
        final TextView vDibujoTransporte = (TextView) v.findViewById(R.id.txtDibujoTransporte);

        final LinearLayout vSecondaryFieldsLinearLayout = (LinearLayout) v.findViewById(R.id.secondaryFieldsLinearLayout);
        final LinearLayout vSecondaryFieldsLabelLinearLayout = (LinearLayout) v.findViewById(R.id.secondaryFieldsLabelLinearLayout);

        final TextView vLabel0SecondaryFields = (TextView) v.findViewById(R.id.txtLabel0SecondaryFields);
        final TextView vValue0SecondaryFields = (TextView) v.findViewById(R.id.txtValue0SecondaryFields);
        final TextView vLabel1SecondaryFields = (TextView) v.findViewById(R.id.txtLabel1SecondaryFields);
        final TextView vValue1SecondaryFields = (TextView) v.findViewById(R.id.txtValue1SecondaryFields);
        final TextView vLabel2SecondaryFields = (TextView) v.findViewById(R.id.txtLabel2SecondaryFields);
        final TextView vValue2SecondaryFields = (TextView) v.findViewById(R.id.txtValue2SecondaryFields);
        final TextView vLabel3SecondaryFields = (TextView) v.findViewById(R.id.txtLabel3SecondaryFields);
        final TextView vValue3SecondaryFields = (TextView) v.findViewById(R.id.txtValue3SecondaryFields);
        final TextView vLabel4SecondaryFields = (TextView) v.findViewById(R.id.txtLabel4SecondaryFields);
        final TextView vValue4SecondaryFields = (TextView) v.findViewById(R.id.txtValue4SecondaryFields);

        final TextView vLabel0AuxiliaryFields = (TextView) v.findViewById(R.id.txtLabel0AuxiliaryFields);
        final TextView vValue0AuxiliaryFields = (TextView) v.findViewById(R.id.txtValue0AuxiliaryFields);
        final TextView vLabel1AuxiliaryFields = (TextView) v.findViewById(R.id.txtLabel1AuxiliaryFields);
        final TextView vValue1AuxiliaryFields = (TextView) v.findViewById(R.id.txtValue1AuxiliaryFields);
        final TextView vLabel2AuxiliaryFields = (TextView) v.findViewById(R.id.txtLabel2AuxiliaryFields);
        final TextView vValue2AuxiliaryFields = (TextView) v.findViewById(R.id.txtValue2AuxiliaryFields);
        final TextView vLabel3AuxiliaryFields = (TextView) v.findViewById(R.id.txtLabel3AuxiliaryFields);
        final TextView vValue3AuxiliaryFields = (TextView) v.findViewById(R.id.txtValue3AuxiliaryFields);
        final TextView vLabel4AuxiliaryFields = (TextView) v.findViewById(R.id.txtLabel4AuxiliaryFields);
        final TextView vValue4AuxiliaryFields = (TextView) v.findViewById(R.id.txtValue4AuxiliaryFields);

        // The rotate image is the only view that gets a click listener; its size, position and
        // listener are set further down.
        final ImageView vImagenRotate = (ImageView) v.findViewById(R.id.rotateImageView);
        final ImageView vImagenBarcode = (ImageView) v.findViewById(R.id.barcodeImageView);
        final TextView vMensajeBarcode = (TextView) v.findViewById(R.id.barcodeMessageTextView);
        final ImageView vImagenStrip = (ImageView) v.findViewById(R.id.stripImageView);
        final ImageView vImagenLogo = (ImageView) v.findViewById(R.id.logoImageView);
        final TextView vTxtLogo = (TextView) v.findViewById(R.id.txtLogo);

        final TextView vLabel0HeaderFields = (TextView) v.findViewById(R.id.txtLabel0HeaderFields);
        final TextView vValue0HeaderFields = (TextView) v.findViewById(R.id.txtValue0HeaderFields);

        // vRelativeRepeat and vRelativeRepeat2 receive the per-type edge decoration near the end
        // of the method, and lineImageView stays shown only for boarding passes.
        final CardView vCardView = (CardView) v.findViewById(R.id.card_view);
        final RelativeLayout vRelativeRepeat = (RelativeLayout) v.findViewById(R.id.relativeRepeat);
        final RelativeLayout vRelativeRepeat2 = (RelativeLayout) v.findViewById(R.id.relativeRepeat2);
        final ImageView lineBoardingPassImageView = (ImageView) v.findViewById(R.id.lineImageView);

        // Decoded images are kept in locals. Each stays null when its file is missing or
        // BitmapFactory.decodeFile cannot decode it, and the null checks below treat both cases
        // alike.
        Bitmap thumbnail = null;
        Bitmap logo = null;
        Bitmap strip = null;
        Bitmap background = null;

        if (background != null) {
            background.recycle();
        }

        // These are raw pixel sizes of the display, not density-independent units. Every size
        // computed below is a fraction of them. The examples in these comments use a 1080 by 1920
        // px screen.
        int screenHeight = getActivity().getResources().getDisplayMetrics().heightPixels;
        int screenWidth = getActivity().getResources().getDisplayMetrics().widthPixels;

        // The rotate image gets an absolute box of screenWidth / 9 by screenHeight / 9, which is
        // 120 by 213 px on the example screen after integer division.
        vImagenRotate.setImageResource(R.drawable.i);
        RelativeLayout.LayoutParams lpr = new RelativeLayout.LayoutParams(screenWidth / 9, screenHeight / 9);
        // Pins the image to the bottom right corner with a right margin of screenWidth / 16, which
        // is 67 px on the example screen. These rules take effect only while the image's parent is
        // a RelativeLayout.
        lpr.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        lpr.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        lpr.setMargins(0, 0, screenWidth / 16, 0);
        vImagenRotate.setLayoutParams(lpr);

        // The background File is built here but only tested for existence further down. new File
        // throws a NullPointerException on a null path, so getPathBackground() must be non-null
        // even when the pass has no background image.
        File backgroundFile = new File(mPaseSeleccionado.getPathBackground());
        // The card fills the width and is (int) (screenHeight / 1.05) tall: 1920 / 1.05 = 1828.57,
        // stored as 1828 px. FrameLayout params mean the card's parent is expected to be a
        // FrameLayout.
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, (int) (screenHeight / 1.05));
        layoutParams.setMargins(0, 0, 0, 0);
        vCardView.setLayoutParams(layoutParams);

        // set barcode
        if (mPaseSeleccionado.getBarcode() != null) {

            // generarImagenCodigo renders the barcode into a bitmap, which is then scaled to a
            // fraction of the screen width that depends on the format.
            Bitmap bc = mPaseSeleccionado.getBarcode().generarImagenCodigo();

            Bitmap bcResized;
            // The format string is compared with equals, so getFormat() must be non-null whenever
            // a barcode exists. PDF417 gets (int) (screenWidth * 0.95), which is 1026 on the
            // example screen, so the wide symbol spans nearly the full card. Every other format
            // gets half the width, 540.
            if (mPaseSeleccionado.getBarcode().getFormat().equals("PKBarcodeFormatPDF417")) {
                bcResized = Utilidades.resizeImage(bc, (int) (screenWidth * 0.95));
            } else {
                bcResized = Utilidades.resizeImage(bc, (int) (screenWidth * 0.5));
            }

            // The alternate text appears under the barcode only when present; a null alt text
            // hides the message view.
            if (mPaseSeleccionado.getBarcode().getAltText() != null) {
                vMensajeBarcode.setText(mPaseSeleccionado.getBarcode().getAltText());
                vMensajeBarcode.setVisibility(View.VISIBLE);

            } else {
                vMensajeBarcode.setVisibility(View.GONE);
            }

            // Si esta vencido el pase
            if ((mPaseSeleccionado.getVoided() != null) && mPaseSeleccionado.getVoided().equals("true")) {
                // The voided flag is stored as a string, and only the exact value true counts.
                // LIGHTEN with light gray keeps, per channel, the lighter of the two colors, so
                // dark bars are raised to light gray and the code fades while light areas stay as
                // they are. The voided message replaces any alt text and forces the message view
                // visible.
                vImagenBarcode.setColorFilter(Color.LTGRAY, PorterDuff.Mode.LIGHTEN);
                vMensajeBarcode.setText("El pase se encuentra vencido!");
                vMensajeBarcode.setVisibility(View.VISIBLE);
            }

            vImagenBarcode.setImageBitmap(bcResized);
            vImagenBarcode.setVisibility(View.VISIBLE);
            // Reading and casting the existing params means the barcode image must sit directly
            // inside a LinearLayout, or the cast throws ClassCastException. Gravity centres the
            // image horizontally, and the 10 px margins are raw pixels, not dp.
            LinearLayout.LayoutParams paramsBarcode = (LinearLayout.LayoutParams) vImagenBarcode.getLayoutParams();
            paramsBarcode.gravity = Gravity.CENTER_HORIZONTAL;
            paramsBarcode.setMargins(10, 10, 10, 10);
            vImagenBarcode.setLayoutParams(paramsBarcode);

        } else {
            // Without a barcode the whole barcode container is hidden, along with its image and
            // message, so no empty space is kept for it.
            vBarcodeLinearLayout.setVisibility(View.GONE);
            vImagenBarcode.setVisibility(View.GONE);
            vMensajeBarcode.setVisibility(View.GONE);
        }

        // The strip path decides two things: whether the strip image shows here and, further down,
        // whether the primary fields show at all. getPathStrip() must be non-null for new File.
        final File stripFile = new File(mPaseSeleccionado.getPathStrip());
        if (stripFile.exists()) {
            strip = BitmapFactory.decodeFile(stripFile.getAbsolutePath());
        } else {
            vImagenStrip.setVisibility(View.GONE);
        }

        // A decoded strip is scaled with the full screen width, 1080 on the example screen. When
        // the file exists but cannot be decoded, strip stays null and the next branches run as if
        // there were no strip, although the primary-field step still sees the file as present.
        if (strip != null) {
            vImagenStrip.setImageBitmap(Utilidades.resizeImage(strip, screenWidth));
            vImagenStrip.setVisibility(View.VISIBLE);
        } else if (mPaseSeleccionado.getTipoPase().equals("eventTicket")) {
            // Without a strip, an event ticket may show its thumbnail in the strip view instead.
            // This path reads getPathThumbnail(), which must then be non-null; other pass types
            // never touch the thumbnail.
            File thmFile = new File(mPaseSeleccionado.getPathThumbnail());
            if (thmFile.exists())
                thumbnail = BitmapFactory.decodeFile(thmFile.getAbsolutePath());
            if (thumbnail != null) {
                // The thumbnail is scaled with screenWidth / 4, which is 270 on the example
                // screen. It is then moved to the right edge, below the logo, by editing the strip
                // view's existing RelativeLayout params in place.
                vImagenStrip.setImageBitmap(Utilidades.resizeImage(thumbnail, screenWidth / 4));
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) vImagenStrip.getLayoutParams();
                params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                params.addRule(RelativeLayout.BELOW, R.id.logoImageView);
                vImagenStrip.setLayoutParams(params);
                vImagenStrip.setVisibility(View.VISIBLE);

                // The first primary label and value are set to 14 sp only in this thumbnail
                // variant; every other path keeps the sizes from the layout file.
                vValue0PrimaryFields.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                vLabel0PrimaryFields.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);

                // Both secondary rows are constrained to end left of the strip view, which now
                // holds the thumbnail, so their text does not run under it. The label row is also
                // placed below the first primary label.
                RelativeLayout.LayoutParams paramsSecondaryFields = (RelativeLayout.LayoutParams) vSecondaryFieldsLinearLayout.getLayoutParams();
                paramsSecondaryFields.addRule(RelativeLayout.LEFT_OF, R.id.stripImageView);
                vSecondaryFieldsLinearLayout.setLayoutParams(paramsSecondaryFields);
                RelativeLayout.LayoutParams paramsSecondaryFieldsLabel = (RelativeLayout.LayoutParams) vSecondaryFieldsLabelLinearLayout.getLayoutParams();
                paramsSecondaryFieldsLabel.addRule(RelativeLayout.LEFT_OF, R.id.stripImageView);
                paramsSecondaryFieldsLabel.addRule(RelativeLayout.BELOW, R.id.txtLabel0PrimaryFields);
                vSecondaryFieldsLabelLinearLayout.setLayoutParams(paramsSecondaryFieldsLabel);
            } else {
                // The thumbnail file is missing or could not be decoded, so the strip view is
                // hidden.
                vImagenStrip.setVisibility(View.GONE);
            }
        } else {
            vImagenStrip.setVisibility(View.GONE);
        }


        // When the background file exists, the decoded image is drawn through RoundCornersDrawable
        // into the card background view. Otherwise the card is filled with the pass background
        // color instead.
        if (backgroundFile.exists()) {
            new Utilidades(getActivity());
            background = BitmapFactory.decodeFile(backgroundFile.getAbsolutePath());

            RoundCornersDrawable round = new RoundCornersDrawable(background, 0, 0);
            // setPreventCornerOverlap(false) stops CardView from adding inner padding to keep
            // content off its rounded corners, so the background image reaches the card edges. The
            // CENTER scale type does not scale the drawable; it centres it in the view.
            vCardView.setPreventCornerOverlap(false);
            vCardBackground.setImageDrawable(round);
            vCardBackground.setScaleType(ImageView.ScaleType.CENTER);
            vCardBackground.setVisibility(View.VISIBLE);
        } else {
            // With no background file, the card takes the pass background color. Color.parseColor
            // throws IllegalArgumentException for a string it cannot parse, so obtenerColorHexa
            // must yield a valid color string. The same holds for every color call below.
            vCardView.setCardBackgroundColor(Color.parseColor(Utilidades.obtenerColorHexa(mPaseSeleccionado.getBackgroundColor())));
            vCardBackground.setVisibility(View.GONE);
        }

        // set header fields
        if ((mPaseSeleccionado.getHeaderFields() != null) && !mPaseSeleccionado.getHeaderFields().isEmpty()) {
            // Only the first header field is displayed, even if the list has more. Labels use the
            // pass label color and values the foreground color, the same split the secondary and
            // auxiliary rows use.
            vLabel0HeaderFields.setText(mPaseSeleccionado.getHeaderFields().get(0).getLabel());
            vLabel0HeaderFields.setTextColor(Color.parseColor(Utilidades.obtenerColorHexa(mPaseSeleccionado.getLabelColor())));
            vValue0HeaderFields.setText(mPaseSeleccionado.getHeaderFields().get(0).getValue());
            vValue0HeaderFields.setTextColor(Color.parseColor(Utilidades.obtenerColorHexa(mPaseSeleccionado.getForegroundColor())));
            vLabel0HeaderFields.setVisibility(View.VISIBLE);
            vValue0HeaderFields.setVisibility(View.VISIBLE);
        } else {
            // A null or empty header list hides both header views, including the team and serial
            // text set earlier.
            vLabel0HeaderFields.setVisibility(View.GONE);
            vValue0HeaderFields.setVisibility(View.GONE);
        }
        // Every type except boardingPass loses the transport glyph, the second edge strip and the
        // dividing line here. The boarding pass branches below turn them on as needed.
        if (!mPaseSeleccionado.getTipoPase().equals("boardingPass")) {
            vDibujoTransporte.setVisibility(View.GONE);

            vRelativeRepeat2.setVisibility(View.GONE);
            lineBoardingPassImageView.setVisibility(View.GONE);
        }
        // set primary fields
        if (mPaseSeleccionado.getPrimaryFields() != null) {
            // Primary fields are a single object plus an optional second one, not a list. They are
            // shown only when no strip file exists on disk, so an existing strip file hides them
            // even if it failed to decode.
            File imgStripFile = new File(mPaseSeleccionado.getPathStrip());
            if (!imgStripFile.exists()) {

                // The two-column layout is used only for a boardingPass that has a second primary
                // field. Any other case falls through to the single-field branch. The left label
                // is screenWidth / 2.1 wide (514 px on a 1080 px screen), so the right-aligned
                // second label fits beside it.
                if (mPaseSeleccionado.getTipoPase().equals("boardingPass") && (mPaseSeleccionado.getPrimaryFields2() != null)) {

                    vLabel0PrimaryFields.setVisibility(View.VISIBLE);
                    RelativeLayout.LayoutParams paramsLabel0 = (RelativeLayout.LayoutParams) vLabel0PrimaryFields.getLayoutParams();
                    paramsLabel0.width = (int) (screenWidth / 2.1);
                    vLabel0PrimaryFields.setLayoutParams(paramsLabel0);
                    vValue0PrimaryFields.setVisibility(View.VISIBLE);
                    vLabel1PrimaryFields.setVisibility(View.VISIBLE);
                    // The second label is anchored to the right edge and given right-gravity text,
                    // mirroring the first label on the left.
                    RelativeLayout.LayoutParams paramsLabel1 = (RelativeLayout.LayoutParams) vLabel1PrimaryFields.getLayoutParams();
                    paramsLabel1.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                    vLabel1PrimaryFields.setLayoutParams(paramsLabel1);
                    vLabel1PrimaryFields.setGravity(Gravity.RIGHT);
                    vValue1PrimaryFields.setVisibility(View.VISIBLE);
                    // The transport glyph is made visible first and hidden again only for an
                    // unrecognised transit type. With a null transit type it keeps whatever text
                    // the layout gives it.
                    vDibujoTransporte.setVisibility(View.VISIBLE);
                    // The typeface is loaded from the app assets on every view creation, so
                    // fonts/wmtransport1.ttf must be present there. It is applied only when one of
                    // the four transit types matches.
                    Typeface typeFace = Typeface.createFromAsset(getActivity().getAssets(), "fonts/wmtransport1.ttf");

                    if (mPaseSeleccionado.getTransitType() != null) {
                        // Each known transit type maps to one character of the custom font, drawn
                        // in the label color. The compared strings are exact constants, so a
                        // different spelling or case falls to the else branch and hides the glyph.
                        if (mPaseSeleccionado.getTransitType().equals("PKTransitTypeAir")) {
                            vDibujoTransporte.setText("L");
                            vDibujoTransporte.setTypeface(typeFace);
                            vDibujoTransporte.setTextColor(Color.parseColor(Utilidades.obtenerColorHexa(mPaseSeleccionado.getLabelColor())));
                        } else if (mPaseSeleccionado.getTransitType().equals("PKTransitTypeBoat")) {
                            vDibujoTransporte.setText("T");
                            vDibujoTransporte.setTypeface(typeFace);
                            vDibujoTransporte.setTextColor(Color.parseColor(Utilidades.obtenerColorHexa(mPaseSeleccionado.getLabelColor())));
                        } else if (mPaseSeleccionado.getTransitType().equals("PKTransitTypeBus")) {
                            vDibujoTransporte.setText("d");
                            vDibujoTransporte.setTypeface(typeFace);
                            vDibujoTransporte.setTextColor(Color.parseColor(Utilidades.obtenerColorHexa(mPaseSeleccionado.getLabelColor())));
                        } else if (mPaseSeleccionado.getTransitType().equals("PKTransitTypeTrain")) {
                            vDibujoTransporte.setText("X");
                            vDibujoTransporte.setTypeface(typeFace);
                            vDibujoTransporte.setTextColor(Color.parseColor(Utilidades.obtenerColorHexa(mPaseSeleccionado.getLabelColor())));
                        } else {
                            vDibujoTransporte.setVisibility(View.GONE);
                        }
                    }

                    // The first primary field goes on the left, with its label in the label color
                    // and its value in the foreground color.
                    vLabel0PrimaryFields.setText(mPaseSeleccionado.getPrimaryFields().getLabel());
                    vLabel0PrimaryFields.setTextColor(Color.parseColor(Utilidades.obtenerColorHexa(mPaseSeleccionado.getLabelColor())));
                    vValue0PrimaryFields.setText(mPaseSeleccionado.getPrimaryFields().getValue());
                    vValue0PrimaryFields.setTextColor(Color.parseColor(Utilidades.obtenerColorHexa(mPaseSeleccionado.getForegroundColor())));

                    // getPrimaryFields2() was checked for null in the branch condition, and these
                    // calls rely on that check.
                    vLabel1PrimaryFields.setText(mPaseSeleccionado.getPrimaryFields2().getLabel());
                    vLabel1PrimaryFields.setTextColor(Color.parseColor(Utilidades.obtenerColorHexa(mPaseSeleccionado.getLabelColor())));
                    vValue1PrimaryFields.setText(mPaseSeleccionado.getPrimaryFields2().getValue());
                    vValue1PrimaryFields.setTextColor(Color.parseColor(Utilidades.obtenerColorHexa(mPaseSeleccionado.getForegroundColor())));
                } else {

                    // The single-field layout shows one label and value and hides the second
                    // column and the transport glyph. It runs for every type other than a boarding
                    // pass with two primaries, including a boarding pass with only one.
                    vLabel0PrimaryFields.setVisibility(View.VISIBLE);
                    vValue0PrimaryFields.setVisibility(View.VISIBLE);
                    vLabel1PrimaryFields.setVisibility(View.GONE);
                    vValue1PrimaryFields.setVisibility(View.GONE);
                    vDibujoTransporte.setVisibility(View.GONE);

                    vLabel0PrimaryFields.setText(mPaseSeleccionado.getPrimaryFields().getLabel());
                    // Here the label takes the foreground color, whereas the two-column branch
                    // colors its labels with the label color.
                    vLabel0PrimaryFields.setTextColor(Color.parseColor(Utilidades.obtenerColorHexa(mPaseSeleccionado.getForegroundColor())));
                    vValue0PrimaryFields.setText(mPaseSeleccionado.getPrimaryFields().getValue());
                    vValue0PrimaryFields.setTextColor(Color.parseColor(Utilidades.obtenerColorHexa(mPaseSeleccionado.getForegroundColor())));

                }
            } else {
                // A strip file exists, so the strip takes the space and all primary views are
                // hidden.
                vLabel0PrimaryFields.setVisibility(View.GONE);
                vValue0PrimaryFields.setVisibility(View.GONE);
                vLabel1PrimaryFields.setVisibility(View.GONE);
                vValue1PrimaryFields.setVisibility(View.GONE);
                vDibujoTransporte.setVisibility(View.GONE);
            }
        } else {
            // With no primary field at all, the same views are hidden as when a strip is present.
            vLabel0PrimaryFields.setVisibility(View.GONE);
            vValue0PrimaryFields.setVisibility(View.GONE);
            vLabel1PrimaryFields.setVisibility(View.GONE);
            vValue1PrimaryFields.setVisibility(View.GONE);
            vDibujoTransporte.setVisibility(View.GONE);
        }

        // Secondary fields fill up to five label and value cells. Each count from one to five sets
        // fresh LinearLayout params on all ten views, then gravity and visibility, and equal
        // weights give each visible cell an equal share. A list longer than five matches no
        // branch, so the views keep the weights and visibility from the layout file, and the loop
        // below fills only the first five entries.
        if ((mPaseSeleccionado.getSecondaryFields() != null) && !mPaseSeleccionado.getSecondaryFields().isEmpty()) {
            if (mPaseSeleccionado.getSecondaryFields().size() == 1) {

                // With one field, the first label and value use weight 0 with MATCH_PARENT width,
                // so they take the full row. The weight 1 given to the second cell has no effect
                // because that cell is hidden below.
                vValue0SecondaryFields.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, 0.0f));
                vValue1SecondaryFields.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, 1.0f));
                vValue0SecondaryFields.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, 0.0f));
                vValue2SecondaryFields.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, 0.0f));
                vValue3SecondaryFields.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, 0.0f));
                vValue4SecondaryFields.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, 0.0f));
                vLabel0SecondaryFields.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, 0.0f));
                vLabel1SecondaryFields.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, 1.0f));
                vLabel0SecondaryFields.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, 0.0f));
                vLabel2SecondaryFields.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, 0.0f));
                vLabel3SecondaryFields.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, 0.0f));
                vLabel4SecondaryFields.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, 0.0f));

                // LABELS
                vValue0SecondaryFields.setVisibility(View.VISIBLE);
                vLabel0SecondaryFields.setVisibility(View.VISIBLE);
                vValue1SecondaryFields.setVisibility(View.GONE);
                vValue2SecondaryFields.setVisibility(View.GONE);
                vValue3SecondaryFields.setVisibility(View.GONE);
                vValue4SecondaryFields.setVisibility(View.GONE);
                vLabel1SecondaryFields.setVisibility(View.GONE);
                vLabel2SecondaryFields.setVisibility(View.GONE);
                vLabel3SecondaryFields.setVisibility(View.GONE);
                vLabel4SecondaryFields.setVisibility(View.GONE);
            } else if (mPaseSeleccionado.getSecondaryFields().size() == 2) {

                // With two fields, weights of 0.5 each split the row in half, 540 px apiece on a
                // 1080 px row. Unused cells get weight 0 and are hidden.
                vValue0SecondaryFields.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, 0.5f));

                vValue1SecondaryFields.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, 0.5f));
                vValue2SecondaryFields.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, 0.0f));
                vValue3SecondaryFields.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, 0.0f));
                vValue4SecondaryFields.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, 0.0f));
                vLabel0SecondaryFields.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, 0.5f));
                vLabel1SecondaryFields.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, 0.5f));
                vLabel2SecondaryFields.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, 0.0f));
                vLabel3SecondaryFields.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, 0.0f));
                vLabel4SecondaryFields.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, 0.0f));

                // The second column is right-aligned, so the two fields sit at opposite edges.
                vValue1SecondaryFields.setGravity(Gravity.RIGHT);
                vLabel1SecondaryFields.setGravity(Gravity.RIGHT);
                // LABELS
                vValue0SecondaryFields.setVisibility(View.VISIBLE);
                vLabel0SecondaryFields.setVisibility(View.VISIBLE);
                vLabel1SecondaryFields.setVisibility(View.VISIBLE);
                vValue1SecondaryFields.setVisibility(View.VISIBLE);

                vValue2SecondaryFields.setVisibility(View.GONE);
                vValue3SecondaryFields.setVisibility(View.GONE);
                vValue4SecondaryFields.setVisibility(View.GONE);
                vLabel2SecondaryFields.setVisibility(View.GONE);
                vLabel3SecondaryFields.setVisibility(View.GONE);
                vLabel4SecondaryFields.setVisibility(View.GONE);
            } else if (mPaseSeleccionado.getSecondaryFields().size() == 3) {
                // Three fields get 0.333 each. The weights sum to 0.999, but because they are all
                // equal each cell still gets a third of the row.
                vValue0SecondaryFields.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, 0.333f));

                vValue1SecondaryFields.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, 0.333f));
                vValue2SecondaryFields.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, 0.333f));
                vValue3SecondaryFields.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, 0.0f));
                vValue4SecondaryFields.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, 0.0f));
                vLabel0SecondaryFields.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, 0.333f));
                vLabel1SecondaryFields.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, 0.333f));
                vLabel2SecondaryFields.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, 0.333f));
                vLabel3SecondaryFields.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, 0.0f));
                vLabel4SecondaryFields.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, 0.0f));

                // The three cells are aligned left, centre and right, in index order; cell 0 keeps
                // the layout's default gravity.
                vValue2SecondaryFields.setGravity(Gravity.RIGHT);
                vLabel2SecondaryFields.setGravity(Gravity.RIGHT);
                vValue1SecondaryFields.setGravity(Gravity.CENTER_HORIZONTAL);
                vLabel1SecondaryFields.setGravity(Gravity.CENTER_HORIZONTAL);
                // LABELS
                vValue0SecondaryFields.setVisibility(View.VISIBLE);
                vLabel0SecondaryFields.setVisibility(View.VISIBLE);
                vLabel1SecondaryFields.setVisibility(View.VISIBLE);
                vValue1SecondaryFields.setVisibility(View.VISIBLE);
                vLabel2SecondaryFields.setVisibility(View.VISIBLE);
                vValue2SecondaryFields.setVisibility(View.VISIBLE);

                vValue3SecondaryFields.setVisibility(View.GONE);
                vValue4SecondaryFields.setVisibility(View.GONE);
                vLabel3SecondaryFields.setVisibility(View.GONE);
                vLabel4SecondaryFields.setVisibility(View.GONE);
            } else if (mPaseSeleccionado.getSecondaryFields().size() == 4) {

                // Four fields share the row at 0.25 each, 270 px apiece on a 1080 px row. Cells 0
                // and 1 keep the default gravity while cells 2 and 3 are right-aligned.
                vValue0SecondaryFields.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, 0.25f));

                vValue1SecondaryFields.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, 0.25f));
                vValue2SecondaryFields.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, 0.25f));
                vValue3SecondaryFields.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, 0.25f));
                vValue4SecondaryFields.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, 0.0f));
                vLabel0SecondaryFields.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, 0.25f));
                vLabel1SecondaryFields.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, 0.25f));
                vLabel2SecondaryFields.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, 0.25f));
                vLabel3SecondaryFields.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, 0.25f));
                vLabel4SecondaryFields.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, 0.0f));

                vValue3SecondaryFields.setGravity(Gravity.RIGHT);
                vValue2SecondaryFields.setGravity(Gravity.RIGHT);
                vLabel3SecondaryFields.setGravity(Gravity.RIGHT);
                vLabel2SecondaryFields.setGravity(Gravity.RIGHT);
                // LABELS
                vValue0SecondaryFields.setVisibility(View.VISIBLE);
                vLabel0SecondaryFields.setVisibility(View.VISIBLE);
                vLabel1SecondaryFields.setVisibility(View.VISIBLE);
                vValue1SecondaryFields.setVisibility(View.VISIBLE);
                vLabel2SecondaryFields.setVisibility(View.VISIBLE);
                vValue2SecondaryFields.setVisibility(View.VISIBLE);
                vLabel3SecondaryFields.setVisibility(View.VISIBLE);
                vValue3SecondaryFields.setVisibility(View.VISIBLE);

                vLabel4SecondaryFields.setVisibility(View.GONE);
                vValue4SecondaryFields.setVisibility(View.GONE);
            } else if (mPaseSeleccionado.getSecondaryFields().size() == 5) {
                // Five fields get 0.2 each, 216 px apiece on a 1080 px row.
                vValue0SecondaryFields.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, 0.2f));

                vValue1SecondaryFields.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, 0.2f));
                vValue2SecondaryFields.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, 0.2f));
                vValue3SecondaryFields.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, 0.2f));
                vValue4SecondaryFields.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, 0.2f));
                vLabel0SecondaryFields.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, 0.2f));
                vLabel1SecondaryFields.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, 0.2f));
                vLabel2SecondaryFields.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, 0.2f));
                vLabel3SecondaryFields.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, 0.2f));
                vLabel4SecondaryFields.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, 0.2f));

                // Cell 2 is centred and cells 3 and 4 are right-aligned; cells 0 and 1 keep the
                // layout default.
                vValue4SecondaryFields.setGravity(Gravity.RIGHT);
                vLabel4SecondaryFields.setGravity(Gravity.RIGHT);
                vValue3SecondaryFields.setGravity(Gravity.RIGHT);
                vLabel3SecondaryFields.setGravity(Gravity.RIGHT);
                vValue2SecondaryFields.setGravity(Gravity.CENTER_HORIZONTAL);
                vLabel2SecondaryFields.setGravity(Gravity.CENTER_HORIZONTAL);

                // LABELS
                vValue0SecondaryFields.setVisibility(View.VISIBLE);
                vLabel0SecondaryFields.setVisibility(View.VISIBLE);
                vLabel1SecondaryFields.setVisibility(View.VISIBLE);
                vValue1SecondaryFields.setVisibility(View.VISIBLE);
                vLabel2SecondaryFields.setVisibility(View.VISIBLE);
                vValue2SecondaryFields.setVisibility(View.VISIBLE);
                vLabel3SecondaryFields.setVisibility(View.VISIBLE);
                vValue3SecondaryFields.setVisibility(View.VISIBLE);
                vLabel4SecondaryFields.setVisibility(View.VISIBLE);
                vValue4SecondaryFields.setVisibility(View.VISIBLE);
            }

            // The loop copies each list entry into the cell with the same index. Every label takes
            // the pass label color and every value the foreground color. For lists longer than
            // five, iterations past index 4 match no if and change nothing.
            for (int k = 0; k < mPaseSeleccionado.getSecondaryFields().size(); k++) {
                if (k == 0) {
                    vLabel0SecondaryFields.setText(mPaseSeleccionado.getSecondaryFields().get(0).getLabel());
                    vLabel0SecondaryFields.setTextColor(Color.parseColor(Utilidades.obtenerColorHexa(mPaseSeleccionado.getLabelColor())));
                    vValue0SecondaryFields.setText(mPaseSeleccionado.getSecondaryFields().get(0).getValue());
                    vValue0SecondaryFields.setTextColor(Color.parseColor(Utilidades.obtenerColorHexa(mPaseSeleccionado.getForegroundColor())));
                }
                if (k == 1) {
                    vLabel1SecondaryFields.setText(mPaseSeleccionado.getSecondaryFields().get(1).getLabel());
                    vLabel1SecondaryFields.setTextColor(Color.parseColor(Utilidades.obtenerColorHexa(mPaseSeleccionado.getLabelColor())));
                    vValue1SecondaryFields.setText(mPaseSeleccionado.getSecondaryFields().get(1).getValue());
                    vValue1SecondaryFields.setTextColor(Color.parseColor(Utilidades.obtenerColorHexa(mPaseSeleccionado.getForegroundColor())));
                }
                if (k == 2) {
                    vLabel2SecondaryFields.setText(mPaseSeleccionado.getSecondaryFields().get(2).getLabel());
                    vLabel2SecondaryFields.setTextColor(Color.parseColor(Utilidades.obtenerColorHexa(mPaseSeleccionado.getLabelColor())));
                    vValue2SecondaryFields.setText(mPaseSeleccionado.getSecondaryFields().get(2).getValue());
                    vValue2SecondaryFields.setTextColor(Color.parseColor(Utilidades.obtenerColorHexa(mPaseSeleccionado.getForegroundColor())));
                }
                if (k == 3) {
                    vLabel3SecondaryFields.setText(mPaseSeleccionado.getSecondaryFields().get(3).getLabel());
                    vLabel3SecondaryFields.setTextColor(Color.parseColor(Utilidades.obtenerColorHexa(mPaseSeleccionado.getLabelColor())));
                    vValue3SecondaryFields.setText(mPaseSeleccionado.getSecondaryFields().get(3).getValue());
                    vValue3SecondaryFields.setTextColor(Color.parseColor(Utilidades.obtenerColorHexa(mPaseSeleccionado.getForegroundColor())));
                }
                if (k == 4) {
                    vLabel4SecondaryFields.setText(mPaseSeleccionado.getSecondaryFields().get(4).getLabel());
                    vLabel4SecondaryFields.setTextColor(Color.parseColor(Utilidades.obtenerColorHexa(mPaseSeleccionado.getLabelColor())));
                    vValue4SecondaryFields.setText(mPaseSeleccionado.getSecondaryFields().get(4).getValue());
                    vValue4SecondaryFields.setTextColor(Color.parseColor(Utilidades.obtenerColorHexa(mPaseSeleccionado.getForegroundColor())));
                }
            }
        } else {
            // A null or empty list hides all ten secondary views, so the rows take no space.
            vValue0SecondaryFields.setVisibility(View.GONE);
            vLabel0SecondaryFields.setVisibility(View.GONE);

            vValue1SecondaryFields.setVisibility(View.GONE);
            vValue2SecondaryFields.setVisibility(View.GONE);
            vValue3SecondaryFields.setVisibility(View.GONE);
            vValue4SecondaryFields.setVisibility(View.GONE);
            vLabel1SecondaryFields.setVisibility(View.GONE);
            vLabel2SecondaryFields.setVisibility(View.GONE);
            vLabel3SecondaryFields.setVisibility(View.GONE);
            vLabel4SecondaryFields.setVisibility(View.GONE);
        }

        // Auxiliary fields follow the same scheme as the secondary ones. One branch per count from
        // one to five rewrites the weights, gravity and visibility of all ten views, then a loop
        // fills the cells by index. Counts above five leave the layout-file state in place.
        if ((mPaseSeleccionado.getAuxiliaryFields() != null) && !mPaseSeleccionado.getAuxiliaryFields().isEmpty()) {
            // One auxiliary field fills the row through MATCH_PARENT with weight 0, and only cell
            // 0 stays visible.
            if (mPaseSeleccionado.getAuxiliaryFields().size() == 1) {

                vValue0AuxiliaryFields.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, 0.0f));

                vValue1AuxiliaryFields.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, 1.0f));
                vValue0AuxiliaryFields.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, 0.0f));
                vValue2AuxiliaryFields.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, 0.0f));
                vValue3AuxiliaryFields.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, 0.0f));
                vValue4AuxiliaryFields.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, 0.0f));
                vLabel0AuxiliaryFields.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, 0.0f));
                vLabel1AuxiliaryFields.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, 1.0f));
                vLabel0AuxiliaryFields.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, 0.0f));
                vLabel2AuxiliaryFields.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, 0.0f));
                vLabel3AuxiliaryFields.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, 0.0f));
                vLabel4AuxiliaryFields.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, 0.0f));

                // LABELS
                vValue0AuxiliaryFields.setVisibility(View.VISIBLE);
                vLabel0AuxiliaryFields.setVisibility(View.VISIBLE);
                vValue1AuxiliaryFields.setVisibility(View.GONE);
                vValue2AuxiliaryFields.setVisibility(View.GONE);
                vValue3AuxiliaryFields.setVisibility(View.GONE);
                vValue4AuxiliaryFields.setVisibility(View.GONE);
                vLabel1AuxiliaryFields.setVisibility(View.GONE);
                vLabel2AuxiliaryFields.setVisibility(View.GONE);
                vLabel3AuxiliaryFields.setVisibility(View.GONE);
                vLabel4AuxiliaryFields.setVisibility(View.GONE);
            } else if (mPaseSeleccionado.getAuxiliaryFields().size() == 2) {

                // Two auxiliary fields split the row 0.5 to 0.5, with the second one
                // right-aligned.
                vValue0AuxiliaryFields.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, 0.5f));

                vValue1AuxiliaryFields.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, 0.5f));
                vValue2AuxiliaryFields.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, 0.0f));
                vValue3AuxiliaryFields.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, 0.0f));
                vValue4AuxiliaryFields.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, 0.0f));
                vLabel0AuxiliaryFields.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, 0.5f));
                vLabel1AuxiliaryFields.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, 0.5f));
                vLabel2AuxiliaryFields.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, 0.0f));
                vLabel3AuxiliaryFields.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, 0.0f));
                vLabel4AuxiliaryFields.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, 0.0f));

                vValue1AuxiliaryFields.setGravity(Gravity.RIGHT);
                vLabel1AuxiliaryFields.setGravity(Gravity.RIGHT);
                // LABELS
                vValue0AuxiliaryFields.setVisibility(View.VISIBLE);
                vLabel0AuxiliaryFields.setVisibility(View.VISIBLE);
                vLabel1AuxiliaryFields.setVisibility(View.VISIBLE);
                vValue1AuxiliaryFields.setVisibility(View.VISIBLE);

                vValue2AuxiliaryFields.setVisibility(View.GONE);
                vValue3AuxiliaryFields.setVisibility(View.GONE);
                vValue4AuxiliaryFields.setVisibility(View.GONE);
                vLabel2AuxiliaryFields.setVisibility(View.GONE);
                vLabel3AuxiliaryFields.setVisibility(View.GONE);
                vLabel4AuxiliaryFields.setVisibility(View.GONE);
            } else if (mPaseSeleccionado.getAuxiliaryFields().size() == 3) {
                // Three auxiliary fields get 0.333 each and are aligned left, centre and right.
                vValue0AuxiliaryFields.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, 0.333f));

                vValue1AuxiliaryFields.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, 0.333f));
                vValue2AuxiliaryFields.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, 0.333f));
                vValue3AuxiliaryFields.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, 0.0f));
                vValue4AuxiliaryFields.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, 0.0f));
                vLabel0AuxiliaryFields.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, 0.333f));
                vLabel1AuxiliaryFields.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, 0.333f));
                vLabel2AuxiliaryFields.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, 0.333f));
                vLabel3AuxiliaryFields.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, 0.0f));
                vLabel4AuxiliaryFields.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, 0.0f));

                vValue2AuxiliaryFields.setGravity(Gravity.RIGHT);
                vLabel2AuxiliaryFields.setGravity(Gravity.RIGHT);
                vValue1AuxiliaryFields.setGravity(Gravity.CENTER_HORIZONTAL);
                vLabel1AuxiliaryFields.setGravity(Gravity.CENTER_HORIZONTAL);
                // LABELS
                vValue0AuxiliaryFields.setVisibility(View.VISIBLE);
                vLabel0AuxiliaryFields.setVisibility(View.VISIBLE);
                vLabel1AuxiliaryFields.setVisibility(View.VISIBLE);
                vValue1AuxiliaryFields.setVisibility(View.VISIBLE);
                vLabel2AuxiliaryFields.setVisibility(View.VISIBLE);
                vValue2AuxiliaryFields.setVisibility(View.VISIBLE);

                vValue3AuxiliaryFields.setVisibility(View.GONE);
                vValue4AuxiliaryFields.setVisibility(View.GONE);
                vLabel3AuxiliaryFields.setVisibility(View.GONE);
                vLabel4AuxiliaryFields.setVisibility(View.GONE);
            } else if (mPaseSeleccionado.getAuxiliaryFields().size() == 4) {

                // Four auxiliary fields get 0.25 each, and cells 2 and 3 are right-aligned.
                vValue0AuxiliaryFields.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, 0.25f));

                vValue1AuxiliaryFields.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, 0.25f));
                vValue2AuxiliaryFields.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, 0.25f));
                vValue3AuxiliaryFields.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, 0.25f));
                vValue4AuxiliaryFields.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, 0.0f));
                vLabel0AuxiliaryFields.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, 0.25f));
                vLabel1AuxiliaryFields.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, 0.25f));
                vLabel2AuxiliaryFields.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, 0.25f));
                vLabel3AuxiliaryFields.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, 0.25f));
                vLabel4AuxiliaryFields.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, 0.0f));

                vValue3AuxiliaryFields.setGravity(Gravity.RIGHT);
                vValue2AuxiliaryFields.setGravity(Gravity.RIGHT);
                vLabel3AuxiliaryFields.setGravity(Gravity.RIGHT);
                vLabel2AuxiliaryFields.setGravity(Gravity.RIGHT);
                // LABELS
                vValue0AuxiliaryFields.setVisibility(View.VISIBLE);
                vLabel0AuxiliaryFields.setVisibility(View.VISIBLE);
                vLabel1AuxiliaryFields.setVisibility(View.VISIBLE);
                vValue1AuxiliaryFields.setVisibility(View.VISIBLE);
                vLabel2AuxiliaryFields.setVisibility(View.VISIBLE);
                vValue2AuxiliaryFields.setVisibility(View.VISIBLE);
                vLabel3AuxiliaryFields.setVisibility(View.VISIBLE);
                vValue3AuxiliaryFields.setVisibility(View.VISIBLE);

                vLabel4AuxiliaryFields.setVisibility(View.GONE);
                vValue4AuxiliaryFields.setVisibility(View.GONE);
            } else if (mPaseSeleccionado.getAuxiliaryFields().size() == 5) {
                // Five auxiliary fields get 0.2 each; cell 2 is centred and cells 3 and 4 are
                // right-aligned.
                vValue0AuxiliaryFields.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, 0.2f));

                vValue1AuxiliaryFields.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, 0.2f));
                vValue2AuxiliaryFields.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, 0.2f));
                vValue3AuxiliaryFields.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, 0.2f));
                vValue4AuxiliaryFields.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, 0.2f));
                vLabel0AuxiliaryFields.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, 0.2f));
                vLabel1AuxiliaryFields.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, 0.2f));
                vLabel2AuxiliaryFields.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, 0.2f));
                vLabel3AuxiliaryFields.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, 0.2f));
                vLabel4AuxiliaryFields.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, 0.2f));

                vValue4AuxiliaryFields.setGravity(Gravity.RIGHT);
                vLabel4AuxiliaryFields.setGravity(Gravity.RIGHT);
                vValue3AuxiliaryFields.setGravity(Gravity.RIGHT);
                vLabel3AuxiliaryFields.setGravity(Gravity.RIGHT);
                vValue2AuxiliaryFields.setGravity(Gravity.CENTER_HORIZONTAL);
                vLabel2AuxiliaryFields.setGravity(Gravity.CENTER_HORIZONTAL);

                // LABELS
                vValue0AuxiliaryFields.setVisibility(View.VISIBLE);
                vLabel0AuxiliaryFields.setVisibility(View.VISIBLE);
                vLabel1AuxiliaryFields.setVisibility(View.VISIBLE);
                vValue1AuxiliaryFields.setVisibility(View.VISIBLE);
                vLabel2AuxiliaryFields.setVisibility(View.VISIBLE);
                vValue2AuxiliaryFields.setVisibility(View.VISIBLE);
                vLabel3AuxiliaryFields.setVisibility(View.VISIBLE);
                vValue3AuxiliaryFields.setVisibility(View.VISIBLE);
                vLabel4AuxiliaryFields.setVisibility(View.VISIBLE);
                vValue4AuxiliaryFields.setVisibility(View.VISIBLE);
            }

            // Index k selects both the list entry and the matching cell. Label and value colors
            // follow the pass label and foreground colors.
            for (int k = 0; k < mPaseSeleccionado.getAuxiliaryFields().size(); k++) {
                if (k == 0) {
                    vLabel0AuxiliaryFields.setText(mPaseSeleccionado.getAuxiliaryFields().get(0).getLabel());
                    vLabel0AuxiliaryFields.setTextColor(Color.parseColor(Utilidades.obtenerColorHexa(mPaseSeleccionado.getLabelColor())));
                    vValue0AuxiliaryFields.setText(mPaseSeleccionado.getAuxiliaryFields().get(0).getValue());
                    vValue0AuxiliaryFields.setTextColor(Color.parseColor(Utilidades.obtenerColorHexa(mPaseSeleccionado.getForegroundColor())));
                }
                if (k == 1) {
                    vLabel1AuxiliaryFields.setText(mPaseSeleccionado.getAuxiliaryFields().get(1).getLabel());
                    vLabel1AuxiliaryFields.setTextColor(Color.parseColor(Utilidades.obtenerColorHexa(mPaseSeleccionado.getLabelColor())));
                    vValue1AuxiliaryFields.setText(mPaseSeleccionado.getAuxiliaryFields().get(1).getValue());
                    vValue1AuxiliaryFields.setTextColor(Color.parseColor(Utilidades.obtenerColorHexa(mPaseSeleccionado.getForegroundColor())));
                }
                if (k == 2) {
                    vLabel2AuxiliaryFields.setText(mPaseSeleccionado.getAuxiliaryFields().get(2).getLabel());
                    vLabel2AuxiliaryFields.setTextColor(Color.parseColor(Utilidades.obtenerColorHexa(mPaseSeleccionado.getLabelColor())));
                    vValue2AuxiliaryFields.setText(mPaseSeleccionado.getAuxiliaryFields().get(2).getValue());
                    vValue2AuxiliaryFields.setTextColor(Color.parseColor(Utilidades.obtenerColorHexa(mPaseSeleccionado.getForegroundColor())));
                }
                if (k == 3) {
                    vLabel3AuxiliaryFields.setText(mPaseSeleccionado.getAuxiliaryFields().get(3).getLabel());
                    vLabel3AuxiliaryFields.setTextColor(Color.parseColor(Utilidades.obtenerColorHexa(mPaseSeleccionado.getLabelColor())));
                    vValue3AuxiliaryFields.setText(mPaseSeleccionado.getAuxiliaryFields().get(3).getValue());
                    vValue3AuxiliaryFields.setTextColor(Color.parseColor(Utilidades.obtenerColorHexa(mPaseSeleccionado.getForegroundColor())));
                }
                if (k == 4) {
                    vLabel4AuxiliaryFields.setText(mPaseSeleccionado.getAuxiliaryFields().get(4).getLabel());
                    vLabel4AuxiliaryFields.setTextColor(Color.parseColor(Utilidades.obtenerColorHexa(mPaseSeleccionado.getLabelColor())));
                    vValue4AuxiliaryFields.setText(mPaseSeleccionado.getAuxiliaryFields().get(4).getValue());
                    vValue4AuxiliaryFields.setTextColor(Color.parseColor(Utilidades.obtenerColorHexa(mPaseSeleccionado.getForegroundColor())));
                }
            }
        } else {
            // With no auxiliary fields, every auxiliary view is hidden so the rows take no space.
            vValue0AuxiliaryFields.setVisibility(View.GONE);
            vLabel0AuxiliaryFields.setVisibility(View.GONE);

            vValue1AuxiliaryFields.setVisibility(View.GONE);
            vValue2AuxiliaryFields.setVisibility(View.GONE);
            vValue3AuxiliaryFields.setVisibility(View.GONE);
            vValue4AuxiliaryFields.setVisibility(View.GONE);
            vLabel1AuxiliaryFields.setVisibility(View.GONE);
            vLabel2AuxiliaryFields.setVisibility(View.GONE);
            vLabel3AuxiliaryFields.setVisibility(View.GONE);
            vLabel4AuxiliaryFields.setVisibility(View.GONE);
        }

        //backFields
        if ((mPaseSeleccionado.getBackFields() != null) && !mPaseSeleccionado.getBackFields().isEmpty()) {
        }


        // getPathLogo() goes to new File here, so it must be non-null. The logo is decoded only
        // when the file exists.
        File logoFile = new File(mPaseSeleccionado.getPathLogo());
        if (logoFile.exists())
            logo = BitmapFactory.decodeFile(logoFile.getAbsolutePath());
        if (logo != null) {
            if (mPaseSeleccionado.getPathLogo() != null) {
                // The logo is scaled with (int) (screenHeight * 0.07), which is 134 on a 1920 px
                // tall screen. It goes through resizeImageVertical rather than the resizeImage
                // used for the barcode and strip.
                vImagenLogo.setImageBitmap(Utilidades.resizeImageVertical(logo, (int) (screenHeight * 0.07)));
                vImagenLogo.setVisibility(View.VISIBLE);
            } else {
                vImagenLogo.setVisibility(View.GONE);
            }
        } else {
            // A missing or undecodable logo hides the logo image. The logo text below is handled
            // independently, so a pass can show text, image, both or neither.
            vImagenLogo.setVisibility(View.GONE);
        }
        // The logo text shows whenever it is non-null, drawn in the foreground color.
        if (mPaseSeleccionado.getLogoText() != null) {
            vTxtLogo.setText(mPaseSeleccionado.getLogoText());
            vTxtLogo.setTextColor(Color.parseColor(Utilidades.obtenerColorHexa(mPaseSeleccionado.getForegroundColor())));
            vTxtLogo.setVisibility(View.VISIBLE);
        } else {
            vTxtLogo.setVisibility(View.GONE);
        }

        // For a coupon the background image is hidden even if one was loaded. The triangle shape
        // is tinted black and drawn into a square bitmap of screenWidth / 35 (30 px on a 1080 px
        // screen). ARGB_8888 keeps the area around the shape transparent.
        if (mPaseSeleccionado.getTipoPase().equals("coupon")) {
            vCardBackground.setVisibility(View.GONE);
            // The triangle resource must be a LayerDrawable whose triangleShape layer is a
            // RotateDrawable wrapping a GradientDrawable. Any other structure fails these casts
            // with ClassCastException.
            LayerDrawable ld = (LayerDrawable) getResources().getDrawable(R.drawable.triangle);
            GradientDrawable gd = (GradientDrawable) ((RotateDrawable) ld.findDrawableByLayerId(R.id.triangleShape)).getDrawable();
            gd.setColor(Color.BLACK);
            Bitmap b = Bitmap.createBitmap(screenWidth / 35, screenWidth / 35, Bitmap.Config.ARGB_8888);
            // The bounds match the bitmap size, so the layers fill the bitmap exactly when drawn
            // through the Canvas.
            ld.setBounds(0, 0, screenWidth / 35, screenWidth / 35);
            ld.draw(new Canvas(b));
            BitmapDrawable bg = new BitmapDrawable(b);

            // Only the horizontal tile mode is set, so the triangle repeats along the width of
            // vRelativeRepeat. BitmapDrawable treats the unset vertical mode as clamp.
            bg.setTileModeX(Shader.TileMode.REPEAT);
            // setBackground exists only from API 16, Jelly Bean; older devices use
            // setBackgroundDrawable, which sets the same background.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                vRelativeRepeat.setBackgroundDrawable(bg);
            } else {
                vRelativeRepeat.setBackground(bg);
            }
        } else if (mPaseSeleccionado.getTipoPase().equals("eventTicket")) {
            // The eventTicket semicircle is drawn into a screenWidth / 3 by screenWidth / 20 bitmap
            // (360 by 54 px on a 1080 px screen). It is not tiled, so the drawable is scaled to
            // the view.
            LayerDrawable ld = (LayerDrawable) getResources().getDrawable(R.drawable.semicircle);
            // In the semicircle resource the circleShape layer is the GradientDrawable itself,
            // with no rotate wrapper, so this cast differs from the coupon one.
            GradientDrawable gd = (GradientDrawable) ld.findDrawableByLayerId(R.id.circleShape);
            gd.setColor(Color.BLACK);
            Bitmap b = Bitmap.createBitmap(screenWidth / 3, screenWidth / 20, Bitmap.Config.ARGB_8888);
            ld.setBounds(0, 0, screenWidth / 3, screenWidth / 20);
            ld.draw(new Canvas(b));
            BitmapDrawable bg = new BitmapDrawable(b);
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                vRelativeRepeat.setBackgroundDrawable(bg);
            } else {
                vRelativeRepeat.setBackground(bg);
            }
        } else if (mPaseSeleccionado.getTipoPase().equals("boardingPass")) {
            // Both edge strips and the dividing line are made visible here, whatever the layout
            // file sets for them.
            vRelativeRepeat.setVisibility(View.VISIBLE);
            vRelativeRepeat2.setVisibility(View.VISIBLE);
            lineBoardingPassImageView.setVisibility(View.VISIBLE);
            // Builds the same 360 by 54 px semicircle bitmap as the event ticket branch, once for
            // both strips.
            LayerDrawable ld = (LayerDrawable) getResources().getDrawable(R.drawable.semicircle);
            GradientDrawable gd = (GradientDrawable) ld.findDrawableByLayerId(R.id.circleShape);
            gd.setColor(Color.BLACK);
            Bitmap b = Bitmap.createBitmap(screenWidth / 3, screenWidth / 20, Bitmap.Config.ARGB_8888);
            ld.setBounds(0, 0, screenWidth / 3, screenWidth / 20);
            ld.draw(new Canvas(b));
            BitmapDrawable bg = new BitmapDrawable(b);
            // Both strips receive the same BitmapDrawable instance as their background.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                vRelativeRepeat.setBackgroundDrawable(bg);
                vRelativeRepeat2.setBackgroundDrawable(bg);
            } else {
                vRelativeRepeat.setBackground(bg);
                vRelativeRepeat2.setBackground(bg);
            }
        } else {
            // Store cards and every unrecognised type get no edge decoration, no dividing line and
            // no background image. Together with the coupon branch, this leaves the background
            // image visible only for event tickets and boarding passes.
            vRelativeRepeat.setVisibility(View.GONE);
            vRelativeRepeat2.setVisibility(View.GONE);
            vCardBackground.setVisibility(View.GONE);
            lineBoardingPassImageView.setVisibility(View.GONE);
        }

        // Tapping the rotate image passes the current pass to onDetailClick, which swaps this
        // fragment for the back face.
        vImagenRotate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onDetailClick(mPaseSeleccionado);
            }
        });

        // Returns the layout inflated at the start, now fully populated.
        return v;
    }

    /**
     * Shows the back of the given pass by replacing whatever fragment occupies root_frame with
     * CuponDetalladoBackFragment. Although it is public and matches OnDetailClickListener's
     * signature, inside this class it is called only from the rotate image's listener.
     */
    public void onDetailClick(Pase p) {
        System.out.println("TOCADO");
        // The four animation arguments are enter, exit, pop enter and pop exit, and the same pair
        // is used in both directions. addToBackStack(null) lets Back reverse the replace and bring
        // this front face back. root_frame must be a container in the activity this fragment
        // manager serves, and commit throws IllegalStateException if called after the state has
        // been saved.
        getFragmentManager().beginTransaction()
                .setCustomAnimations(R.anim.grow_from_middle, R.anim.shrink_to_middle, R.anim.grow_from_middle, R.anim.shrink_to_middle)
                .replace(R.id.root_frame, CuponDetalladoBackFragment.newInstance(p))
                .addToBackStack(null)
                .commit();
    }

    /**
     * A callback interface with the same signature as onDetailClick(Pase); this class does not
     * implement it.
     */
    public interface OnDetailClickListener {
        void onDetailClick(Pase p);
    }
}
