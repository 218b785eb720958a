/*
 * Checks registration and login input and reports the outcome as a ValidationReturn, whose valid
 * flag and message text come from a Messages instance. validateUser and validateLogin test fields
 * in a fixed order and stop at the first failure. Both hand the email format check to
 * validateEmail and return its result directly if it fails. Every call puts a new ValidationReturn
 * into the shared validationReturn field.
 */
package org.valtebex.sas.util;

import android.content.Context;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.valtebex.sas.model.User;
import org.valtebex.sas.model.ValidationReturn;

public class ValidationMethods {
	/**
	 * Source of the message strings put into results; it stays null when the constructor finds
	 * neither a shared instance nor a context.
	 */
	Messages messageMethods;
	
	ValidationReturn validationReturn = new ValidationReturn();
	
	Context mContext;

	/**
	 * Uses the activity's shared Messages instance when there is one, and otherwise builds one
	 * from the context; with neither, any later read of a message field throws
	 * NullPointerException.
	 */
	public ValidationMethods(Context mContext) {
		this.mContext = mContext;
		if(org.valtebex.sas.util.Messages.getActivityInstance() == null){
			if(this.mContext != null){
				messageMethods = new Messages(this.mContext);
			}
		} else{
			messageMethods = org.valtebex.sas.util.Messages.getActivityInstance();
		}
	}

	public ValidationReturn validateUser(User user, String confirmPassword){
		validationReturn = new ValidationReturn();
		// Name and last name are trimmed, so whitespace-only values fail here; the email is not
		// trimmed, so "  " passes this step and then fails the pattern in validateEmail.
		if(user.getName() == null || user.getName().trim().isEmpty()){
			validationReturn.setValid(false);
			validationReturn.setMessage(messageMethods.typeName);
		} else if(user.getLastName() == null || user.getLastName().trim().isEmpty()){
			validationReturn.setValid(false);
			validationReturn.setMessage(messageMethods.typeLastname);
		} else if(user.getEmail() == null || user.getEmail().isEmpty()){
			validationReturn.setValid(false);
			validationReturn.setMessage(messageMethods.typeEmail);
		} else {
			validationReturn = validateEmail(user.getEmail());
			if(!validationReturn.getValid()){
				return validationReturn;
			}
			if(user.getPassword() != null){
				// A password needs at least 4 characters: "abc" gets typeValidPassword, while
				// "abcd" goes on to the equals check, which also fails when confirmPassword is
				// null.
				if(user.getPassword().length() >= 4){
					if(user.getPassword().equals(confirmPassword)){
						validationReturn.setValid(true);
					} else {
						validationReturn.setValid(false);
						validationReturn.setMessage(messageMethods.passwordDoesntMatch);
					}
				} else {
					validationReturn.setValid(false);
					validationReturn.setMessage(messageMethods.typeValidPassword);
				}
			} else {
				validationReturn.setValid(false);
				validationReturn.setMessage(messageMethods.typePassword);
			}
		}
		return validationReturn;
	}
	
	public ValidationReturn validateLogin(User user){
		validationReturn = new ValidationReturn();
		if(user.getEmail() == null || user.getEmail().trim().isEmpty()){
			validationReturn.setValid(false);
			validationReturn.setMessage(messageMethods.typeEmail);
		} else {
			validationReturn = validateEmail(user.getEmail());
			if(!validationReturn.getValid()){
				return validationReturn;
			}
			if(user.getPassword() == null || user.getPassword().isEmpty()){
				validationReturn.setValid(false);
				validationReturn.setMessage(messageMethods.typePassword);
			} else if(user.getPassword().length() > 3){
				validationReturn.setValid(true);
			} else {
				validationReturn.setValid(false);
				validationReturn.setMessage(messageMethods.passwordSmall);
			}
		}
		return validationReturn;
	}
	
	public ValidationReturn validateEmail(String email){
		validationReturn = new ValidationReturn();
		Pattern pattern = Pattern.compile("^[a-zA-Z0-9.!#$%&'*+/=?^_`{|}~-]+@((\\[[0-9]{1,3}\\.[0-9]{1,3}\\.[0-9]{1,3}\\.[0-9]{1,3}\\])|(([a-zA-Z\\-0-9]+\\.)+[a-zA-Z]{2,}))$");
		Matcher matcher = pattern.matcher(email);
		validationReturn.setValid(matcher.matches());
		// The message is set even on success, so callers must check the valid flag before showing
		// it.
		validationReturn.setMessage(messageMethods.typeValidEmail);
		return validationReturn;
	}
	
}
