package com.telvovex.sdk.ui.common.activity;

import android.app.Activity;
import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.telvovex.sdk.ConcreteNoxSDKPlatform;
import com.telvovex.sdk.export.entity.KSUserEntity;

/**
 * The plugin's screens, built in code: login (name, password), user center (the account), and
 * bind phone (the code sent to it).
 */
public class NoxActivity extends Activity {
    public static final String EXTRA_SCREEN = "screen";
    public static final String EXTRA_PHONE = "phone";
    public static final String SCREEN_LOGIN = "login";
    public static final String SCREEN_CENTER = "center";
    public static final String SCREEN_BIND = "bind";

    private LinearLayout layout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        setContentView(layout);
        final ConcreteNoxSDKPlatform platform = ConcreteNoxSDKPlatform.getCurrent();
        String screen = getIntent().getStringExtra(EXTRA_SCREEN);
        if (SCREEN_CENTER.equals(screen)) {
            KSUserEntity user = platform.getUser();
            TextView account = new TextView(this);
            account.setText("uid: " + user.getUid() + "\nname: " + user.getUserName() + "\nphone: " + user.getTelephone());
            layout.addView(account);
        } else if (SCREEN_BIND.equals(screen)) {
            final String phone = getIntent().getStringExtra(EXTRA_PHONE);
            final EditText code = field("code", InputType.TYPE_CLASS_NUMBER);
            button("Bind", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (filled(code)) {
                        platform.bindTel(phone, code.getText().toString());
                        finish();
                    }
                }
            });
        } else {
            final EditText name = field("name", InputType.TYPE_CLASS_TEXT);
            final EditText password = field("password", InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
            button("Login", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (filled(name) && filled(password)) {
                        KSUserEntity user = new KSUserEntity();
                        user.setUserName(name.getText().toString());
                        user.setPassword(password.getText().toString());
                        platform.loginFromScreen(user);
                        finish();
                    }
                }
            });
        }
    }

    private EditText field(String hint, int inputType) {
        EditText field = new EditText(this);
        field.setHint(hint);
        field.setInputType(inputType);
        layout.addView(field);
        return field;
    }

    private void button(String text, View.OnClickListener listener) {
        Button button = new Button(this);
        button.setText(text);
        button.setOnClickListener(listener);
        layout.addView(button);
    }

    private boolean filled(EditText field) {
        if (field.getText().length() == 0) {
            Toast.makeText(this, "Please enter the " + field.getHint(), Toast.LENGTH_SHORT).show();
            return false;
        }
        return true;
    }
}
