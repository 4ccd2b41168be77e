package com.appyet.activity.forum;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.appyet.context.ApplicationContext;
import com.horror.stories.ycdkrezemzrufsmmphiw.R;

import org.json.JSONObject;

import app.data.forum.ForumStatistics;
import app.forum.api.ForumApi.ApiResult;
import app.helper.BaseAsyncTask;
import app.util.ErrorLogger;

/**
 * Signs in to the module's forum; on success saves the credentials and returns RESULT_OK, else
 * shows the server's message.
 */
public class ForumSignInActivity extends AppCompatActivity {
    public ApplicationContext appContext;
    public long moduleId;
    public EditText userNameView;
    public EditText passwordView;
    public TextView messageView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.forum_sign_in);
        appContext = (ApplicationContext) getApplicationContext();
        moduleId = getIntent().getLongExtra("ARG_MODULE_ID", 0);
        userNameView = (EditText) findViewById(R.id.user_name);
        passwordView = (EditText) findViewById(R.id.password);
        messageView = (TextView) findViewById(R.id.message);
        findViewById(R.id.sign_in).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                new SignInTask(userNameView.getText().toString(), passwordView.getText().toString()).execute();
            }
        });
    }

    public class SignInTask extends BaseAsyncTask<Void, Void, ApiResult<JSONObject>> {
        public String userName;
        public String password;

        public SignInTask(String userName, String password) {
            this.userName = userName;
            this.password = password;
        }

        @Override
        public ApiResult<JSONObject> doInBackground(Void... params) {
            try {
                appContext.forumManager.getForum(moduleId);
                return appContext.forumManager.login(userName, password);
            } catch (Exception ex) {
                ErrorLogger.log(ex);
                return null;
            }
        }

        @Override
        public void onPostExecute(ApiResult<JSONObject> result) {
            if (result != null && result.success) {
                ForumStatistics forum = appContext.forumManager.getForum(moduleId);
                appContext.preferences.setForumUserName(forum, userName);
                appContext.preferences.setForumPassword(forum, password);
                setResult(RESULT_OK);
                finish();
            } else {
                messageView.setText(result != null ? result.message : getString(R.string.connection_failed));
            }
        }
    }
}
