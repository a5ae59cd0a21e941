/*
 * Encrypts values of type T to byte arrays or Base64 text and decrypts them back. The Encrypt and
 * Decrypt overloads are keyed by an int scope or a Type. Only the plain Decrypt returns T; the
 * scope, type and Base64 overloads return Object, so callers must cast. Further members size the
 * encrypted output and verify a configuration.
 */
package Siteview.BusinessLogic;

import Siteview.EncryptionResult;

import system.Type;

public interface IEncryptionService<T> {
	//Encrypt Methods
	public byte[] Encrypt(T input);
	public byte[] Encrypt(int scope, T input);
	public byte[] Encrypt(int scope, String input);
	public byte[] Encrypt(Type type, T input);
	
	//EncryptToBase64String Methods
	public String EncryptToBase64String(int scope, String input);
	
	//Decrypt Methods
	public T Decrypt(byte[] input);
	public Object Decrypt(int scope, byte[] input);
	public Object Decrypt(Type type, byte[] input);
	
	//DecryptFromBase64String Methods
	public Object DecryptFromBase64String(int scope, String input);
	
	//CalculateEncryptedOutputSize method
	public Integer CalculateEncryptedOutputSize(Integer numInputBytes);
	
	//VerifyConfiguration methods
	public EncryptionResult VerifyConfiguration();
	public EncryptionResult VerifyConfiguration(String configuration);
}
