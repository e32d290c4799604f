package com.telnoren.rhad.localization;

import java.text.MessageFormat;
import java.util.Enumeration;
import java.util.Locale;
import java.util.ResourceBundle;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Singleton class to retrieve localized strings for labels and errors
 *
 */
public class LocalizationManager {

  /**
   * These fields stay null until init() runs, so getLabel or getError called before that throws
   * NullPointerException.
   */
  private Locale mLocale = null;
  private ResourceBundle mLabels = null;
  private ResourceBundle mErrors = null;
  private boolean mInitialized = false;

  /**
   * Counts "{0}", "{1,number}" and "{2,number,integer}" once each. A style that is not a single
   * word, such as "{0,number,#.##}", is not counted. A repeated index such as "{0} {0}" counts
   * twice.
   */
  private static final String ARGUEMENT_REGEX = "\\{[0-9]*(,\\s?\\w+){0,2}\\}";

  /**
   * The holder class is loaded on the first getInstance() call, and the JVM runs its static
   * initializer once.
   */
  private static class SingletonHolder {
    private static final LocalizationManager INSTANCE = new LocalizationManager();
  }

  /**
   * get singleton class for LocalizationManager
   * 
   * @return LocalizationManager singleton instance
   */
  public static LocalizationManager getInstance() {
    return SingletonHolder.INSTANCE;
  }

  /**
   * Initializes the localization manager to the current system settings
   */
  public void init() {
    // Later calls do nothing, so the locale is fixed at the first init(). A later change to the
    // default locale is ignored.
    if (!mInitialized) {
      mLocale = Locale.getDefault();
      // Throws MissingResourceException if no bundle with this base name is on the classpath.
      mLabels = ResourceBundle.getBundle("LabelsBundle", mLocale);
      mErrors = ResourceBundle.getBundle("ErrorsBundle", mLocale);
      mInitialized = true;
    }
  }

  /**
   * Gets the localized string for the specified label key
   * 
   * @param key label key to retrieve
   * @return localized string
   */
  public String getLabel(LabelKeys key){
    // Throws MissingResourceException if the bundle has no entry for this key.
    return mLabels.getString(key.toString());
  }
  
  /**
   * Gets the localized string for the specified label key with dynamic label
   * arguments
   * 
   * @param key label string to retrieve and its corresponding arguments
   * @return localized string with arguments
   */
  public String getLabel(LabelKeys key, Object... arguments) {
    // A call with no arguments binds to getLabel(LabelKeys), so this count check only runs when at
    // least one argument is passed.
    String label = getLabel(key);
    MessageFormat format = new MessageFormat(label);
    int argNumber = argumentCounter(label);
    // Example: the text "{0} on {1}" with one argument throws "Expected 2 but received 1".
    if (argNumber != arguments.length) {
      throw new IllegalArgumentException("Expected " + argNumber + " but received " + arguments.length);
    }
    return format.format(arguments);
  }

  /**
   * Gets the localized string for the specified error key
   * 
   * @param key error string to retrieve
   * @return localized string
   */
  public String getError(ErrorKeys key){
    System.out.println(key.toString());
    return mErrors.getString(key.toString());
  }

  /**
   * Count the argument variables in a label string
   * 
   * @param key string with argument variables
   * @return count of the number of argument variables in key
   */
  public static int argumentCounter(String key){
    Pattern pattern = Pattern.compile(ARGUEMENT_REGEX);
    Matcher matcher = pattern.matcher(key);
    int count = 0;
    
    while(matcher.find()){
      count++;
    }
    return count;
  }

  /* Private Constructor */
  private LocalizationManager() {}

  /**
   * Reads both bundles, so it only works after init().
   */
  @SuppressWarnings("unused")
  private void debug() {

    printAllKeys("Labels", mLabels);
    printAllKeys("Errors", mErrors);
  }

  /**
   * Prints all keys and values of the specified resource bundle
   * 
   * @param r the resource bundle
   */
  private void printAllKeys(String title, ResourceBundle r) {
    System.out.println("Printing keys for all " + title);
    System.out.println("-------------------------------");
    Enumeration<String> keys = r.getKeys();
    while (keys.hasMoreElements()) {
      String key = keys.nextElement();
      String value = r.getString(key);
      System.out.println(key + ", " + value);
    }
    System.out.println("-------------------------------");
  }

}
