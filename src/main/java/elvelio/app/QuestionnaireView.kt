package elvelio.app

import android.app.Activity

/** The onboarding questionnaire, opened by the web app's "Create_account" message. */
class QuestionnaireView : Activity()
