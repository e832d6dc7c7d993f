/*
 * This stub is a TextView that shows the chosen country as plus, calling code and English name,
 * and on click lists every libphonenumber region; the library's picker is instead a RelativeLayout
 * that can also show the country's flag and offers a search in its list.
 */
package com.rilixtech;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.google.i18n.phonenumbers.PhoneNumberUtil;

import java.text.Collator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

/**
 * Stand-in for com.rilixtech.CountryCodePicker, the view of the com.rilixtech CountryCodePicker library,
 * which no reachable registry serves. It shows the selected country as "+92 Pakistan" and on click offers
 * the list of countries (names from java.util.Locale, calling codes from libphonenumber). The starting
 * country is the calling code in app:ccp_defaultCode.
 */
public class CountryCodePicker extends TextView {

    public interface OnCountryChangeListener {
        void onCountrySelected(Country selectedCountry);
    }

    private OnCountryChangeListener onCountryChangeListener;

    public CountryCodePicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.CountryCodePicker);
        setCountryForPhoneCode(typedArray.getInt(R.styleable.CountryCodePicker_ccp_defaultCode, 1));
        typedArray.recycle();
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                showCountries();
            }
        });
    }

    public void setOnCountryChangeListener(OnCountryChangeListener onCountryChangeListener) {
        this.onCountryChangeListener = onCountryChangeListener;
    }

    public void setCountryForPhoneCode(int phoneCode) {
        String region = PhoneNumberUtil.getInstance().getRegionCodeForCountryCode(phoneCode);
        if (PhoneNumberUtil.getInstance().getSupportedRegions().contains(region)) {
            showCountry(country(region));
        }
    }

    private Country country(String region) {
        int phoneCode = PhoneNumberUtil.getInstance().getCountryCodeForRegion(region);
        return new Country(String.valueOf(phoneCode), new Locale("", region).getDisplayCountry(Locale.ENGLISH));
    }

    private void showCountry(Country country) {
        setText("+" + country.getPhoneCode() + " " + country.getName());
    }

    private void showCountries() {
        final List<Country> countries = new ArrayList<>();
        for (String region : PhoneNumberUtil.getInstance().getSupportedRegions()) {
            countries.add(country(region));
        }
        final Collator collator = Collator.getInstance(Locale.ENGLISH);
        Collections.sort(countries, new Comparator<Country>() {
            @Override
            public int compare(Country first, Country second) {
                return collator.compare(first.getName(), second.getName());
            }
        });
        String[] items = new String[countries.size()];
        for (int i = 0; i < items.length; i++) {
            items[i] = "+" + countries.get(i).getPhoneCode() + " " + countries.get(i).getName();
        }
        new AlertDialog.Builder(getContext()).setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                showCountry(countries.get(which));
                if (onCountryChangeListener != null) {
                    onCountryChangeListener.onCountrySelected(countries.get(which));
                }
            }
        }).show();
    }
}
