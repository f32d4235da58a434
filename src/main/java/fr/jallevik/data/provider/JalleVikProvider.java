/*
 * Sets up the app's content provider database by adding one contract per table, twenty in all, to
 * the inherited databaseContracts list. It also answers the base class's calls for the provider
 * name, database name and schema version. The provider name also forms the authority part of each
 * contract's CONTENT_URI.
 */
package fr.jallevik.data.provider;

import fr.jallevik.data.provider.contract.ApplicationContract;
import fr.jallevik.data.provider.contract.BookmarkContract;
import fr.jallevik.data.provider.contract.CompanyContract;
import fr.jallevik.data.provider.contract.ContractTypeContract;
import fr.jallevik.data.provider.contract.CvContract;
import fr.jallevik.data.provider.contract.EducationContract;
import fr.jallevik.data.provider.contract.EducationDegreeContract;
import fr.jallevik.data.provider.contract.ExperienceLevelContract;
import fr.jallevik.data.provider.contract.HobbiesContract;
import fr.jallevik.data.provider.contract.IndustryContract;
import fr.jallevik.data.provider.contract.LanguageContract;
import fr.jallevik.data.provider.contract.LanguageLevelContract;
import fr.jallevik.data.provider.contract.NotificationContract;
import fr.jallevik.data.provider.contract.OfferContract;
import fr.jallevik.data.provider.contract.ProfileLanguageContract;
import fr.jallevik.data.provider.contract.SchoolContract;
import fr.jallevik.data.provider.contract.SearchPreferencesContract;
import fr.jallevik.data.provider.contract.SkillsContract;
import fr.jallevik.data.provider.contract.WorkContract;
import fr.jallevik.data.provider.contract.WorkingTimeContract;

public class JalleVikProvider extends ContractContentProviderBase {
    private static final String DATABASE_NAME = "database";
    /**
     * Reported through getDatabaseVersion(); like DATABASE_NAME it is a constant, so every
     * instance reports the same name and version.
     */
    private static final int DATABASE_VERSION = 15;
    /** Provider name **/
    public static final String PROVIDER_NAME = "fr.jallevik.data.provider.JalleVikProvider";

    /**
     * The list is filled in the constructor, so it is complete before any caller gets this
     * instance; each contract is added once, in the order shown.
     */
    public JalleVikProvider() {
        databaseContracts.add(new ApplicationContract());
        databaseContracts.add(new BookmarkContract());
        databaseContracts.add(new CompanyContract());
        databaseContracts.add(new ContractTypeContract());
        databaseContracts.add(new CvContract());
        databaseContracts.add(new EducationContract());
        databaseContracts.add(new EducationDegreeContract());
        databaseContracts.add(new ExperienceLevelContract());
        databaseContracts.add(new HobbiesContract());
        databaseContracts.add(new IndustryContract());
        databaseContracts.add(new LanguageContract());
        databaseContracts.add(new LanguageLevelContract());
        databaseContracts.add(new NotificationContract());
        databaseContracts.add(new OfferContract());
        databaseContracts.add(new ProfileLanguageContract());
        databaseContracts.add(new SchoolContract());
        databaseContracts.add(new SearchPreferencesContract());
        databaseContracts.add(new SkillsContract());
        databaseContracts.add(new WorkContract());
        databaseContracts.add(new WorkingTimeContract());
    }

    @Override
    protected String getProviderName() {
        return PROVIDER_NAME;
    }

    @Override
    protected String getDatabaseName() {
        // A constant name, so each instance of the provider works on the same database.
        return DATABASE_NAME;
    }

    @Override
    protected int getDatabaseVersion() {
        return DATABASE_VERSION;
    }
}
