/*
 * Looks up token definitions through the BusinessServicesMdr and returns their values, either by
 * name or by id. Both value lookups throw a SiteviewException with a localized message naming the
 * missing token, while TokenExists only reports whether the name resolves and never throws.
 */
package Siteview.BusinessLogic;

import Siteview.SiteviewException;
import Siteview.StringUtils;

public class TokenService {
    private BusinessServicesMdr m_mdr;

    public TokenService(BusinessServicesMdr mdr) {
        m_mdr = mdr;
    }

    public String GetTokenValue(String strTokenName) {
        TokenDef tokenDef = m_mdr.GetTokenDef(strTokenName);
        if (tokenDef == null) {
            String strError = Res.get_Default().GetString("TokenService.TokenDoesNotExist");
            // The NAME placeholder in the resource text is replaced with the requested name. The
            // id lookup below puts the id into the same placeholder.
            strError = StringUtils.SetToken(strError, "NAME", strTokenName);
            throw new SiteviewException(strError, "TokenService.GetTokenValue", null);
        }
        return tokenDef.get_TokenValue();
    }

    public String GetTokenValueById(String strId) {
        TokenDef tokenDefById = m_mdr.GetTokenDefById(strId);
        if (tokenDefById == null) {
            String strError = Res.get_Default().GetString("TokenService.TokenDoesNotExist");
            strError = StringUtils.SetToken(strError, "NAME", strId);
            throw new SiteviewException(strError, "TokenService.GetTokenValueById", null);
        }
        return tokenDefById.get_TokenValue();
    }

    public Boolean TokenExists(String strTokenName) {
        TokenDef tokenDef = m_mdr.GetTokenDef(strTokenName);
        if (tokenDef == null) {
            return false;
        } else {
            return true;
        }
    }
}
